/*
 * Value object, never changed after construction, that carries a zxing result from the analysis
 * thread to the main thread. Width and height are those of the frame after rotation, so they match
 * the coordinate space of the result's points.
 */
package app.scan;

import com.google.zxing.Result;

/**
 * A decoded frame: the zxing result and the size of the (upright) image it was found in, so that
 * result points can be mapped into the preview.
 */
public class ScanResult {

    private final Result result;
    private final int imageWidth;
    private final int imageHeight;

    public ScanResult(Result result, int imageWidth, int imageHeight) {
        this.result = result;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public Result getResult() {
        return result;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
