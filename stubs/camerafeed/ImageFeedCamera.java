// Stand-in for the phone's camera (a device, absent under Robolectric): a CameraX camera with one
// back lens that, while an ImageAnalysis is bound to it, delivers frames made from a given image to
// that analysis' analyzer, so the app measures real pixels. The manifest names DefaultProvider as
// CameraX's configuration: under Robolectric it is this camera (showing a grey picture until
// ImageFeedCamera.install(bitmap) gives another), elsewhere CameraX's own Camera2 configuration.
package camerafeed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.util.Range;
import android.util.Size;

import androidx.camera.core.CameraIdentifier;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraState;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.ExposureState;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.CameraControlInternal;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.EncoderProfilesProvider;
import androidx.camera.core.impl.LiveDataObservable;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.Quirks;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.Timebase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class ImageFeedCamera implements CameraInternal {

    private static final String ID = "0";
    private static final Size SIZE = new Size(640, 480);
    /** Time between two frames. */
    private static final long FRAME_INTERVAL_MS = 30;

    private static volatile Bitmap frame = grey();
    private static final ImageFeedCamera CAMERA = new ImageFeedCamera();

    private final LiveDataObservable<State> state = new LiveDataObservable<>();
    private final Info info = new Info();
    private final Set<ImageAnalysis> analyses = Collections.synchronizedSet(new HashSet<>());
    private Thread feeder;

    /** Makes CameraX use this camera, which shows {@code image} from now on. */
    public static void install(Bitmap image) {
        frame = image;
        try {
            ProcessCameraProvider.configureInstance(config());
        } catch (IllegalStateException alreadyConfigured) {
            // configured earlier in this process; the new image is shown from now on
        }
    }

    /** CameraX's configuration, named in the manifest. */
    public static class DefaultProvider implements CameraXConfig.Provider {
        @Override
        public CameraXConfig getCameraXConfig() {
            return "robolectric".equals(android.os.Build.FINGERPRINT)
                    ? config() : androidx.camera.camera2.Camera2Config.defaultConfig();
        }
    }

    private static Bitmap grey() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        return bitmap;
    }

    public static CameraXConfig config() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, limiter, timeout, cameraXConfig, calculator) -> new Factory())
                .setDeviceSurfaceManagerProvider((context, cameraManager, ids) -> new SurfaceManager())
                .setUseCaseConfigFactoryProvider(context -> (captureType, mode) -> useCaseDefaults())
                .build();
    }

    private ImageFeedCamera() {
        state.postValue(State.CLOSED);
    }

    // ---- frame delivery ----

    private synchronized void startFeeding() {
        if (feeder != null) return;
        feeder = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                List<ImageAnalysis> targets;
                synchronized (analyses) {
                    targets = new ArrayList<>(analyses);
                }
                for (ImageAnalysis analysis : targets) {
                    ImageAnalysis.Analyzer analyzer = analyzerOf(analysis);
                    Bitmap image = frame;
                    if (analyzer != null && image != null) {
                        // The analyzer runs on this feeder thread, not on the executor given to
                        // setAnalyzer as in ImageAnalysis. A new frame also comes every 30 ms
                        // whether or not the previous one was closed.
                        analyzer.analyze(new BitmapImageProxy(image));
                    }
                }
                try {
                    Thread.sleep(FRAME_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "ImageFeedCamera");
        feeder.setDaemon(true);
        feeder.start();
    }

    private synchronized void stopFeeding() {
        if (feeder != null && analyses.isEmpty()) {
            feeder.interrupt();
            feeder = null;
        }
    }

    /** The analyzer the app set on the analysis (ImageAnalysis keeps it in a private field). */
    private static ImageAnalysis.Analyzer analyzerOf(ImageAnalysis analysis) {
        for (Field field : ImageAnalysis.class.getDeclaredFields()) {
            if (field.getType() == ImageAnalysis.Analyzer.class) {
                try {
                    field.setAccessible(true);
                    return (ImageAnalysis.Analyzer) field.get(analysis);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---- CameraInternal ----

    @Override
    public void open() {
        // Goes straight to OPEN, whereas a CameraX camera passes through OPENING first.
        state.postValue(State.OPEN);
    }

    @Override
    public void close() {
        state.postValue(State.CLOSED);
    }

    @Override
    public ListenableFuture<Void> release() {
        // Completes at once and leaves the state as it is, whereas a real camera ends in RELEASED.
        return Futures.immediateFuture(null);
    }

    @Override
    public Observable<State> getCameraState() {
        return state;
    }

    @Override
    public void attachUseCases(Collection<UseCase> useCases) {
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis) analyses.add((ImageAnalysis) useCase);
        }
        if (!analyses.isEmpty()) startFeeding();
    }

    @Override
    public void detachUseCases(Collection<UseCase> useCases) {
        analyses.removeAll(useCases);
        stopFeeding();
    }

    @Override
    public CameraControlInternal getCameraControlInternal() {
        // Zoom, torch and focus requests reach an empty control and have no effect, unlike on a
        // real camera.
        return CameraControlInternal.DEFAULT_EMPTY_INSTANCE;
    }

    @Override
    public CameraInfoInternal getCameraInfoInternal() {
        return info;
    }

    @Override
    public void onUseCaseActive(UseCase useCase) {
    }

    @Override
    public void onUseCaseInactive(UseCase useCase) {
    }

    @Override
    public void onUseCaseUpdated(UseCase useCase) {
    }

    @Override
    public void onUseCaseReset(UseCase useCase) {
    }

    // ---- the rest of CameraX's camera plumbing ----

    private static Config useCaseDefaults() {
        MutableOptionsBundle bundle = MutableOptionsBundle.create();
        bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, SessionConfig.defaultEmptySessionConfig());
        bundle.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, new CaptureConfig.Builder().build());
        bundle.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, (resolution, config, builder) -> { });
        bundle.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, (config, builder) -> { });
        return OptionsBundle.from(bundle);
    }

    private static class Factory implements CameraFactory {
        private final Coordinator coordinator = new Coordinator();

        @Override
        public CameraInternal getCamera(String cameraId) {
            return CAMERA;
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return Collections.singleton(ID);
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return coordinator;
        }

        @Override
        public Object getCameraManager() {
            return null;
        }

        @Override
        public Observable<List<CameraIdentifier>> getCameraPresenceSource() {
            LiveDataObservable<List<CameraIdentifier>> source = new LiveDataObservable<>();
            source.postValue(Collections.singletonList(CameraIdentifier.create(ID)));
            return source;
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }
    }

    private static class Coordinator implements CameraCoordinator {
        private int mode = CAMERA_OPERATING_MODE_UNSPECIFIED;

        @Override
        public List<List<CameraSelector>> getConcurrentCameraSelectors() {
            return new ArrayList<>();
        }

        @Override
        public List<androidx.camera.core.CameraInfo> getActiveConcurrentCameraInfos() {
            return new ArrayList<>();
        }

        @Override
        public void setActiveConcurrentCameraInfos(List<androidx.camera.core.CameraInfo> infos) {
        }

        @Override
        public String getPairedConcurrentCameraId(String cameraId) {
            return null;
        }

        @Override
        public int getCameraOperatingMode() {
            return mode;
        }

        @Override
        public void setCameraOperatingMode(int mode) {
            this.mode = mode;
        }

        @Override
        public void addListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void removeListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }

    private static class SurfaceManager implements CameraDeviceSurfaceManager {
        @Override
        public SurfaceConfig transformSurfaceConfig(int mode, String cameraId, int format, Size size,
                                                    androidx.camera.core.impl.StreamUseCase streamUseCase) {
            // Every surface is reported as a VGA YUV configuration, whatever format and size are
            // asked for, where a real camera's answer depends on them.
            return SurfaceConfig.create(SurfaceConfig.ConfigType.YUV, SurfaceConfig.ConfigSize.VGA);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int mode, String cameraId,
                List<androidx.camera.core.impl.AttachedSurfaceInfo> existing,
                Map<UseCaseConfig<?>, List<Size>> newConfigs, boolean isPreviewStabilizationOn, boolean hasVideoCapture,
                boolean isFeatureComboInvocation, boolean findMaxSupportedFrameRate) {
            Map<UseCaseConfig<?>, StreamSpec> specs = new HashMap<>();
            for (UseCaseConfig<?> config : newConfigs.keySet()) {
                specs.put(config, StreamSpec.builder(SIZE).build());
            }
            return new SurfaceStreamSpecQueryResult(specs, new HashMap<>(), 30);
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }

    private static class Info implements CameraInfoInternal {
        @Override public String getCameraId() { return ID; }
        @Override public int getLensFacing() { return CameraSelector.LENS_FACING_BACK; }
        @Override public Object getCameraCharacteristics() { return null; }
        @Override public Object getPhysicalCameraCharacteristics(String id) { return null; }
        @Override public void addSessionCaptureCallback(Executor executor, CameraCaptureCallback callback) { }
        @Override public void removeSessionCaptureCallback(CameraCaptureCallback callback) { }
        @Override public Quirks getCameraQuirks() { return new Quirks(new ArrayList<>()); }
        @Override public EncoderProfilesProvider getEncoderProfilesProvider() { return EncoderProfilesProvider.EMPTY; }
        @Override public Timebase getTimebase() { return Timebase.UPTIME; }
        @Override public Set<Integer> getSupportedOutputFormats() {
            return new HashSet<>(java.util.Arrays.asList(ImageFormat.YUV_420_888, ImageFormat.PRIVATE, ImageFormat.JPEG));
        }
        @Override public List<Size> getSupportedResolutions(int format) { return Collections.singletonList(SIZE); }
        @Override public List<Size> getSupportedHighResolutions(int format) { return new ArrayList<>(); }
        @Override public Set<DynamicRange> getSupportedDynamicRanges() { return Collections.singleton(DynamicRange.SDR); }
        @Override public boolean isHighSpeedSupported() { return false; }
        @Override public Set<Range<Integer>> getSupportedHighSpeedFrameRateRanges() { return new HashSet<>(); }
        @Override public Set<Range<Integer>> getSupportedHighSpeedFrameRateRangesFor(Size size) { return new HashSet<>(); }
        @Override public List<Size> getSupportedHighSpeedResolutions() { return new ArrayList<>(); }
        @Override public List<Size> getSupportedHighSpeedResolutionsFor(Range<Integer> range) { return new ArrayList<>(); }
        @Override public Rect getSensorRect() { return new Rect(0, 0, SIZE.getWidth(), SIZE.getHeight()); }
        @Override public boolean isPreviewStabilizationSupported() { return false; }
        @Override public boolean isVideoStabilizationSupported() { return false; }
        @Override public int getSensorRotationDegrees() { return 0; }
        @Override public int getSensorRotationDegrees(int relativeRotation) { return 0; }
        @Override public boolean hasFlashUnit() { return false; }
        @Override public LiveData<Integer> getTorchState() { return new MutableLiveData<>(0); }
        @Override public LiveData<ZoomState> getZoomState() { return new MutableLiveData<>(); }
        /**
         * Returns no ExposureState, where a real camera's info supplies one.
         */
        @Override public ExposureState getExposureState() { return null; }
        @Override public LiveData<CameraState> getCameraState() { return new MutableLiveData<>(); }
        @Override public String getImplementationType() { return "ImageFeedCamera"; }
    }

    /** One frame: an ARGB copy of the image; toBitmap hands out that copy. */
    private static class BitmapImageProxy implements ImageProxy {
        private final Bitmap bitmap;
        private Rect crop;

        BitmapImageProxy(Bitmap source) {
            bitmap = source.copy(Bitmap.Config.ARGB_8888, false);
            crop = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * Closing does nothing. Under the default keep-only-latest strategy, a real analysis frame
         * must be closed before the next is delivered, but here frames keep coming regardless.
         */
        @Override public void close() { }
        @Override public Rect getCropRect() { return crop; }
        @Override public void setCropRect(Rect rect) { crop = rect; }
        @Override public int getFormat() { return android.graphics.PixelFormat.RGBA_8888; }
        @Override public int getHeight() { return bitmap.getHeight(); }
        @Override public int getWidth() { return bitmap.getWidth(); }
        /**
         * Has no planes and no Image, where a real RGBA_8888 frame has one plane (the default
         * YUV_420_888 has three). Code that reads planes finds nothing, and only toBitmap gives
         * pixels.
         */
        @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
        @Override public android.media.Image getImage() { return null; }
        @Override public Bitmap toBitmap() { return bitmap; }

        @Override
        public ImageInfo getImageInfo() {
            return new ImageInfo() {
                @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
                @Override public long getTimestamp() { return System.nanoTime(); }
                @Override public int getRotationDegrees() { return 0; }
                @Override public android.graphics.Matrix getSensorToBufferTransformMatrix() { return new android.graphics.Matrix(); }
                @Override public void populateExifData(ExifData.Builder builder) { }
            };
        }
    }
}
