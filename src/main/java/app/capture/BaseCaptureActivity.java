/*
 * Base of capture screens that builds the scanning pipeline in onCreate. The order there matters:
 * the layout must be set before findViewById, and the page config must exist before the
 * ScanContract takes it. Subclasses receive the ready contract in initView, and the contract is
 * released in onDestroy.
 */
package app.capture;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.config.PageConfig;
import app.scan.ScanContract;
import app.scan.ScanResult;
import app.ui.R;

/**
 * Base of capture screens: sets the page's layout (which holds a CapturePreviewView with id
 * preview_view), makes the camera contract from the page config and hands it to initView.
 * A found code arrives in onScanResult on the main thread.
 */
public abstract class BaseCaptureActivity extends AppCompatActivity implements ScanContract.Callback {

    public CapturePreviewView previewView;
    private PageConfig pageConfig;
    private ScanContract captureManager;

    public abstract PageConfig createPageConfig();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // createPageConfig is called once per onCreate, and its result is kept for initView and
        // for the contract.
        pageConfig = createPageConfig();
        previewView = findViewById(R.id.preview_view);
        captureManager = new ScanContract(this, previewView, pageConfig, this);
        initView(captureManager);
    }

    /**
     * An override that skips super leaves result points at the preview view's default, which is
     * shown. This class never calls setCameraEnabled, so the camera does not start here.
     */
    public void initView(ScanContract contract) {
        previewView.setResultPointsVisible(pageConfig.isShowResultPoints());
    }

    public ScanContract getCaptureManager() {
        return captureManager;
    }

    @Override
    public abstract void onScanResult(ScanResult scanResult);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops scanning, unbinds the camera, shuts down the analysis thread and closes the
        // feedback player, after the base class has torn down.
        captureManager.release();
    }
}
