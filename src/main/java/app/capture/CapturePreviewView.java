/*
 * Stacks a CameraX PreviewView under a drawing layer. The child fills the frame, and dispatchDraw
 * paints a circle at each stored result point after drawing the children, so the marks sit over
 * the camera image. showResultPoints replaces the stored points and asks for a redraw.
 */
package app.capture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.view.PreviewView;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera preview of a capture page, with the result points of a found code drawn over it.
 */
public class CapturePreviewView extends FrameLayout {

    private final PreviewView previewView;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Point> resultPoints = new ArrayList<>();
    private boolean resultPointsVisible = true;

    public CapturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new PreviewView(context);
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointPaint.setColor(Color.GREEN);
        // Clears the will-not-draw flag that a ViewGroup sets by default.
        setWillNotDraw(false);
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    public void setResultPointsVisible(boolean visible) {
        resultPointsVisible = visible;
    }

    public List<Point> getResultPoints() {
        // Returns the live list, not a copy, so changes made through it show at the next redraw.
        return resultPoints;
    }

    public void showResultPoints(List<Point> points) {
        resultPoints.clear();
        // The list is cleared even when points are hidden, so old marks go away. Points are drawn
        // as given, in this view's pixel coordinates, and no mapping from the image size happens
        // here.
        if (resultPointsVisible) resultPoints.addAll(points);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The radius is 12 dp in pixels, e.g. 36 px at density 3.
        float radius = 12 * getResources().getDisplayMetrics().density;
        for (Point point : resultPoints) {
            canvas.drawCircle(point.x, point.y, radius, pointPaint);
        }
    }
}
