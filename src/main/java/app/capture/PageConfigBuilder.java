/*
 * Mutable holder of capture page settings, read once by PageConfig's constructor, so later changes
 * to a builder never reach a config already made. The defaults are QR_CODE and no result points.
 */
package app.capture;

/**
 * Collects the settings of a capture page before the page config is made from it.
 */
public class PageConfigBuilder {

    private ScanMode scanMode = ScanMode.QR_CODE;
    private boolean showResultPoints;

    public PageConfigBuilder setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
        return this;
    }

    public PageConfigBuilder setShowResultPoints(boolean showResultPoints) {
        this.showResultPoints = showResultPoints;
        return this;
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public boolean isShowResultPoints() {
        return showResultPoints;
    }
}
