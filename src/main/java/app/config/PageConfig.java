/*
 * Settings copied from a PageConfigBuilder at construction and never changed afterward, with
 * decode hints supplied by subclasses. ScanContract calls getDecodeHints once for every analysed
 * frame, so an implementation that builds a new map on each call allocates once per frame.
 */
package app.config;

import com.google.zxing.DecodeHintType;

import java.util.Map;

import app.capture.PageConfigBuilder;
import app.capture.ScanMode;

/**
 * Settings of a capture page: what it scans for, whether result points are drawn, and the hints
 * the decoder gets for each frame.
 */
public abstract class PageConfig {

    private final ScanMode scanMode;
    private final boolean showResultPoints;

    protected PageConfig(PageConfigBuilder builder) {
        this.scanMode = builder.getScanMode();
        this.showResultPoints = builder.isShowResultPoints();
    }

    public ScanMode getScanMode() {
        return scanMode;
    }

    public boolean isShowResultPoints() {
        return showResultPoints;
    }

    public abstract Map<DecodeHintType, Object> getDecodeHints();
}
