/*
 * Shows a drawable through an image matrix that the view drives itself. fitCenter resets the
 * matrix to a centred fit whenever the drawable or the view size changes, and stores that scale as
 * fitScale, the lowest zoom allowed. Pinch and double tap go through zoomTo, which clamps the
 * scale between fitScale and four times it; drags translate the matrix. Both paths then call
 * keepInBounds, which centres a smaller image and closes gaps at the edges of a larger one.
 * onTouchEvent feeds the detectors and decides when the parent may take the touches.
 */
package zxm.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大/还原、放大后拖动。放在ViewPager中时，
 * 放大状态下拖动到图片边缘后才把滑动交给ViewPager。
 */
public class ZoomImageView extends ImageView {
    /**
     * Both limits are multiples of fitScale, not absolute scales.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Reused buffer for Matrix.getValues, so getScale allocates nothing on each touch event.
     */
    private final float[] values = new float[9];
    /**
     * 完整显示图片（居中适应）时的缩放比例
     */
    private float fitScale = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type makes ImageView draw with the matrix given to setImageMatrix
        // instead of scaling the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous event, so multiplying it by
                // the current scale gives the new absolute target.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: when zoomed it returns to fitScale, otherwise it zooms to
                // twice fitScale around the tapped point.
                zoomTo(isZoomed() ? fitScale : fitScale * DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false when not zoomed leaves the drag unhandled.
                if (!isZoomed()) return false;
                RectF rect = getImageRect();
                // At the left or right edge a further drag in that direction goes to the parent.
                if ((distanceX < 0 && rect.left >= 0) || (distanceX > 0 && rect.right <= getWidth()))
                    getParent().requestDisallowInterceptTouchEvent(false);
                // distanceX and distanceY are the previous position minus the current one, so the
                // image moves by their negatives to follow the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch down, and whenever several fingers are down, the parent is barred from
        // intercepting if the image is zoomed or a pinch is under way; otherwise it may take the
        // gesture, for example to page.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getPointerCount() > 1)
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        scaleDetector.onTouchEvent(event);
        // Taps and drags are ignored while a pinch runs, so a pinch does not also pan the image.
        if (!scaleDetector.isInProgress())
            gestureDetector.onTouchEvent(event);
        return true;
    }

    private void fitCenter() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // fitScale is read back from the matrix; CENTER uses the smaller ratio, so a 1000x500
        // drawable in a 500x500 view gives 0.5.
        fitScale = getScale();
        setImageMatrix(matrix);
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        if (getDrawable() == null) return;
        // With fitScale 0.5, a requested 3 clamps to 2 (0.5 × 4) and a requested 0.3 clamps to
        // 0.5.
        scale = Math.max(fitScale, Math.min(scale, fitScale * MAX_ZOOM));
        // postScale multiplies the current scale, so the factor needed is the target divided by
        // the current scale.
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
    }

    /**
     * 图片小于控件时居中，大于控件时不留空白
     */
    private void keepInBounds() {
        RectF rect = getImageRect();
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        // An image that fits is centred: start 100, end 400, size 500 gives (500 - 300) / 2 - 100
        // = 0. A larger image with a gap on the leading side moves back by -start, one with a gap
        // on the trailing side moves by size - end, and one covering the view stays put.
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /**
     * Only MSCALE_X is read; every scale in this class is uniform (setRectToRect with CENTER, and
     * postScale with equal factors), so X and Y agree.
     */
    private float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin keeps float rounding after zooming back to fitScale from counting as
        // zoomed.
        return getScale() > fitScale * 1.01f;
    }
}
