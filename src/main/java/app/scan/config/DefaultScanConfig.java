/*
 * Sets the target resolution and backpressure strategy of the analysis use case, then lets
 * ScanConfig's configureOutput produce the ImageAnalysis from the builder.
 */
package app.scan.config;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;

import androidx.camera.core.ImageAnalysis;

/**
 * Analysis at a resolution near the screen's (capped at 1080 p, portrait), keeping only the
 * latest frame so a slow decode never queues old frames.
 */
public class DefaultScanConfig extends ScanConfig {

    private final Context context;

    public DefaultScanConfig(Context context) {
        this.context = context;
    }

    @Override
    public ImageAnalysis configureOutput(ImageAnalysis.Builder builder) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(Math.min(metrics.widthPixels, metrics.heightPixels), 1080);
        // E.g. a 1080 by 2400 screen gives 1080 by 1920, and a 720 by 1600 screen gives 720 by
        // 1280. The multiply runs before the integer divide, so no fraction is lost early.
        builder.setTargetResolution(new Size(shortSide, shortSide * 16 / 9));
        builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST);
        return super.configureOutput(builder);
    }
}
