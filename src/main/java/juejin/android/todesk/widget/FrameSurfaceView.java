/*
 * Draws encoded image frames onto a SurfaceView. drawFrame locks the surface canvas, clears it to
 * black, decodes the bytes into a bitmap, hands that bitmap to an optional callback, and scales it
 * over the whole view before posting. Calls are synchronized, so frames from several threads draw
 * one at a time.
 */
package juejin.android.todesk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import zxm.util.LogUtils;

public class FrameSurfaceView extends SurfaceView {

    private SurfaceHolder holder;
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint paint;
    private FrameCallback callback;

    protected FrameSurfaceView(Context context) {
        super(context);
        // The holder is taken once here, and drawFrame does nothing if it is null.
        holder = getHolder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // Decodes an encoded frame and draws it scaled over the whole surface
    public synchronized void drawFrame(byte[] frameData, Rect srcRect) {
        if (holder == null) {
            return;
        }

        canvas = holder.lockCanvas();
        // lockCanvas gives null when the surface is not ready, and then the frame is dropped.
        if (canvas == null) return;
        try {
            canvas.drawColor(Color.BLACK);
            // A null result means the bytes could not be decoded; the black frame is still posted.
            bitmap = BitmapFactory.decodeByteArray(frameData, 0, frameData.length, null);
            if (bitmap != null) {

                if (callback != null) {
                    // The callback runs before drawing, and the bitmap is recycled once drawFrame
                    // finishes, so a callback must copy any pixels it wants to keep.
                    callback.onFrameDecoded(bitmap);
                }

                Rect desRect = new Rect(0, 0, getWidth(), getHeight());
                LogUtils.logDebug(desRect);
                // A null source rectangle draws the whole bitmap, stretched to the view's current
                // width and height.
                canvas.drawBitmap(bitmap, null, desRect, paint);
            } else {
                LogUtils.logWarning("create bitmap from yuvData array failed");
            }
        } catch (Exception e) {
            LogUtils.logWarning("drawYUV error ", e);
        } finally {
            if (canvas != null && holder != null) {
                // Posting in finally keeps the canvas from staying locked when decoding or drawing
                // throws.
                holder.unlockCanvasAndPost(canvas);
            }
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    public interface FrameCallback {
        void onFrameDecoded(Bitmap bitmap);
    }
}
