/*
 * Owns the camera pipeline of one capture page. setCameraEnabled(true) fetches the CameraX
 * provider asynchronously and binds preview and analysis on the main thread. analyze runs on a
 * single background thread, decodes each frame and posts hits to the main looper, where deliver
 * plays feedback and calls the callback. scanningEnabled is volatile because both threads read it.
 * release must be the last call, since it shuts down the executor and closes the feedback player.
 */
package app.scan;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.capture.CapturePreviewView;
import app.config.PageConfig;
import app.decode.QrDecoder;
import app.feedback.FeedbackPlayer;
import app.log.LogUtils;
import app.scan.config.ScanConfig;
import app.scan.config.ScanConfigFactory;

/**
 * Runs the camera of a capture page: CameraX preview into the page's preview view and analysis
 * of each frame with zxing. The first code found plays the beep and vibration and goes to the
 * callback on the main thread. A caller gets the text back under RESULT_KEY.
 */
public class ScanContract implements ImageAnalysis.Analyzer {

    public static final String RESULT_KEY = "SCAN_RESULT";

    public interface Callback {
        void onScanResult(ScanResult scanResult);
    }

    private final ComponentActivity activity;
    private final CapturePreviewView previewView;
    private final PageConfig pageConfig;
    private final Callback callback;
    private final FeedbackPlayer feedbackPlayer;
    private final ScanConfig scanConfig;
    /**
     * Frames are decoded off the main thread, and this handler brings results back to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so frames are decoded one at a time, in the order they arrive.
     */
    private final ExecutorService analysisExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set on the main thread once the provider future completes and null until then, so disabling
     * the camera before that does nothing.
     */
    private ProcessCameraProvider cameraProvider;
    /**
     * Starts true, so frames are decoded as soon as the camera is bound.
     */
    private volatile boolean scanningEnabled = true;

    public ScanContract(ComponentActivity activity, CapturePreviewView previewView, PageConfig pageConfig,
                        Callback callback) {
        this.activity = activity;
        this.previewView = previewView;
        this.pageConfig = pageConfig;
        this.callback = callback;
        this.scanConfig = ScanConfigFactory.createWithLimit(activity, CameraSelector.LENS_FACING_BACK);
        this.feedbackPlayer = new FeedbackPlayer(activity);
        feedbackPlayer.setPlayBeep(true);
        // Beep and vibration are both turned on for every delivered result.
        feedbackPlayer.vibrateEnabled = true;
    }

    /**
     * Starts the back camera (preview and analysis, bound to the activity's lifecycle) or stops it.
     */
    public void setCameraEnabled(boolean enabled) {
        if (!enabled) {
            // No provider has arrived yet, so nothing is bound and the unbind is skipped.
            if (cameraProvider != null) cameraProvider.unbindAll();
            return;
        }
        try {
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(activity);
            // The listener runs on the main executor because bindToLifecycle must be called on the
            // main thread.
            future.addListener(() -> {
                try {
                    cameraProvider = future.get();
                    bindCamera();
                } catch (Exception e) {
                    LogUtils.logError(e);
                }
            }, ContextCompat.getMainExecutor(activity));
        } catch (RuntimeException e) {
            // No camera implementation on this device or build: the page stays open without a
            // preview, and an album image can still be decoded.
            LogUtils.logError(e);
        }
    }

    private void bindCamera() {
        // The ScanConfig shapes each use case: configureSession for the preview, configureOutput
        // for analysis and configureInput for the lens.
        Preview preview = scanConfig.configureSession(new Preview.Builder());
        preview.setSurfaceProvider(previewView.getPreviewView().getSurfaceProvider());
        ImageAnalysis analysis = scanConfig.configureOutput(new ImageAnalysis.Builder());
        analysis.setAnalyzer(analysisExecutor, this);
        CameraSelector selector = scanConfig.configureInput(new CameraSelector.Builder());
        // Unbinding first lets a repeated enable rebind without adding the use cases twice.
        cameraProvider.unbindAll();
        // Bound to the activity's lifecycle, so CameraX stops the camera when the activity stops
        // and starts it again when the activity starts.
        cameraProvider.bindToLifecycle(activity, selector, preview, analysis);
    }

    public void setScanningEnabled(boolean enabled) {
        scanningEnabled = enabled;
    }

    /**
     * Decodes one frame, turned upright by the frame's rotation so that result points match the
     * preview.
     */
    @Override
    public void analyze(ImageProxy image) {
        try {
            // Returning here still closes the frame in finally; an ImageProxy that is never closed
            // would stop further frames from arriving.
            if (!scanningEnabled) return;
            Bitmap frame = image.toBitmap();
            int rotation = image.getImageInfo().getRotationDegrees();
            // With rotation 90, a 1920 by 1080 frame becomes 1080 by 1920, and the sizes and
            // result points below refer to this upright image.
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
            }
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            Result result = QrDecoder.decode(new RGBLuminanceSource(width, height, pixels),
                    pageConfig.getDecodeHints());
            // Checked again because scanning may have been turned off while this frame was being
            // decoded.
            if (result != null && scanningEnabled) {
                ScanResult scanResult = new ScanResult(result, width, height);
                // The image size travels with the result so the points can be scaled into the
                // preview later. The hit is posted rather than delivered from this thread.
                mainHandler.post(() -> deliver(scanResult));
            }
        } catch (RuntimeException e) {
            // A runtime failure while converting or decoding one frame is logged, and the next
            // frame is tried.
            LogUtils.logException(e);
        } finally {
            image.close();
        }
    }

    private void deliver(ScanResult scanResult) {
        // A frame decoded just before scanning was turned off is dropped.
        if (!scanningEnabled) return;
        // Feedback plays before the callback, so it sounds even if the callback closes the page.
        feedbackPlayer.playFeedback();
        callback.onScanResult(scanResult);
    }

    public void release() {
        // Cleared first so that results already posted to the main thread are dropped in deliver.
        scanningEnabled = false;
        if (cameraProvider != null) cameraProvider.unbindAll();
        // shutdown accepts no new frames, but a frame already queued or running still completes;
        // its result is then dropped because of the cleared flag.
        analysisExecutor.shutdown();
        feedbackPlayer.close();
    }
}
