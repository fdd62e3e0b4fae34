/*
 * Scans a QR code from the camera or from a picked photo and returns its text to the caller as an
 * OK result. Camera hits arrive in onScanResult. The album path goes through a permission check
 * and the image picker launcher, loads the bitmap on the UI thread, decodes it on a single
 * background thread and comes back to the UI thread. Both paths end in setResultAndFinish, which
 * puts the text under ScanContract.RESULT_KEY.
 */
package com.valmelor.greenbean.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.provider.MediaStore;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hjq.toast.Toaster;
import com.valmelor.greenbean.ui.dialog.GeneralDialog;
import com.valmelor.greenbean.utils.LogUtil;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.R;

import app.capture.BaseCaptureActivity;
import app.capture.PageConfigBuilder;
import app.capture.ScanMode;
import app.config.PageConfig;
import app.decode.QrDecoder;
import app.page.QrCapturePage;
import app.scan.ScanContract;
import app.scan.ScanResult;
import app.util.CoordinateUtil;

import com.google.zxing.ResultPoint;

public class QRCodeScanActivity extends BaseCaptureActivity {

    /**
     * A single worker decodes picked images one at a time off the UI thread; it is shut down in
     * onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Registered while the activity is being constructed, because the Activity Result API requires
     * registration before the activity is started.
     */
    public final ActivityResultLauncher<Intent> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onImagePicked);

    @Override
    public PageConfig createPageConfig() {
        PageConfigBuilder builder = new PageConfigBuilder();
        // Restricts the capture page to QR codes and draws the detected points on the preview.
        builder.setScanMode(ScanMode.QR_CODE);
        builder.setShowResultPoints(true);
        return new QrCapturePage(builder);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    public void initView(ScanContract contract) {
        super.initView(contract);
        contract.setCameraEnabled(true);
        findViewById(R.id.img_btn_back).setOnClickListener(this::onBackClick);
        findViewById(R.id.img_btn_album).setOnClickListener(this::onAlbumClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onAlbumClick(View v) {
        // Without READ_MEDIA_IMAGES, a dialog explains the need first; its positive button leads
        // to requestAlbumPermission and from there to the picker.
        if (!XXPermissions.isGranted(this, "android.permission.READ_MEDIA_IMAGES")) {
            GeneralDialog.newInstance()
                    .setMessage(getString(R.string.photoPermission))
                    .setPositiveButton(new OpenAlbumListener(this))
                    .show(getSupportFragmentManager(), GeneralDialog.TAG);
        } else {
            openImagePicker();
        }
    }

    private void onImagePicked(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled pick or an empty result leaves the scanner open.
        if (result.getResultCode() != RESULT_OK || data == null) return;
        decodeImageFromIntent(data);
    }

    private void returnDecodedText(String text) {
        setResultAndFinish(text);
    }

    public final void runInBackground(Runnable task) {
        executor.execute(task);
    }

    private void decodeBitmapInBackground(Bitmap bitmap) {
        // Runs on the executor; only the result is posted back, so setResult and finish happen on
        // the UI thread.
        String text = QrDecoder.decode(bitmap);
        runOnUiThread(() -> returnDecodedText(text));
    }

    /**
     * Marks a single point: the mean of all result points, mapped from image coordinates to
     * preview coordinates. For example, points (10,20) and (30,40) give (20,30) before mapping,
     * and the int cast truncates fractions. With no points nothing is drawn.
     */
    public final void drawResultPoints(ScanResult scanResult) {
        int width = scanResult.getImageWidth();
        int height = scanResult.getImageHeight();
        ResultPoint[] resultPoints = scanResult.getResult().getResultPoints();
        int length = resultPoints.length;
        if (length > 0) {
            float avgX = 0;
            float avgY = 0;
            for (ResultPoint resultPoint : resultPoints) {
                avgX += resultPoint.getX();
                avgY += resultPoint.getY();
            }
            avgX /= length;
            avgY /= length;
            Point point = CoordinateUtil.mapToView((int) avgX, (int) avgY,
                    width, height,
                    previewView.getWidth(),
                    previewView.getHeight());

            previewView.showResultPoints(Collections.singletonList(point));
        }
    }

    @Override
    public void onScanResult(ScanResult scanResult) {
        getCaptureManager().setScanningEnabled(false); // 关闭继续解码
        //展示结果点
        drawResultPoints(scanResult);
        setResultAndFinish(scanResult.getResult().getText());
    }

    public final void openImagePicker() {
        Intent pickImage = new Intent(Intent.ACTION_PICK);
        pickImage.setType("image/*");
        pickImageLauncher.launch(pickImage);
    }

    public static void callOpenImagePicker(QRCodeScanActivity activity) {
        activity.openImagePicker();
    }

    public final void decodeImageFromIntent(Intent data) {
        try {
            // Only the decode goes to the background; the bitmap is loaded on the calling thread.
            // Any load failure is logged and the scanner stays open.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
            runInBackground(() -> decodeBitmapInBackground(bitmap));
        } catch (Exception e) {
            LogUtil.e("异常消息：" + e);
        }
    }

    public void setResultAndFinish(String content) {
        Intent intent = new Intent();
        intent.putExtra(ScanContract.RESULT_KEY, content);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The picker opens only when every requested permission was granted. A permanent denial shows
     * a toast, and a plain denial does nothing.
     */
    public void requestAlbumPermission() {
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (!allGranted) {
                            return;
                        }
                        callOpenImagePicker(QRCodeScanActivity.this);

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        if (doNotAskAgain) {
                            Toaster.show(getString(R.string.photoPermissionDenied));
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown still lets an already queued decode run but accepts no new tasks.
        executor.shutdown();
    }
}
