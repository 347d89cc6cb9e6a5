/*
 * Shows toasts from any thread, using the PickerApplication instance as context and accepting
 * either a string resource id or text. The short and long variants differ only in the duration
 * they hand to the shared show method.
 */
package zxm.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import zxm.app.PickerApplication;

public class ToastUtils {

    /**
     * 短时间显示提示
     *
     * @param resId
     */
    public static void showShort(int resId) {
        // The resource id is turned into text at once on the calling thread, before any posting to
        // the main thread.
        show(PickerApplication.getInstance().getText(resId), Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示提示
     *
     * @param text
     */
    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示提示
     *
     * @param resId
     */
    public static void showLong(int resId) {
        show(PickerApplication.getInstance().getText(resId), Toast.LENGTH_LONG);
    }

    /**
     * 长时间显示提示
     *
     * @param text
     */
    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        // Null text shows nothing. Calls from other threads are posted to the main thread.
        if (text == null) return;
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PickerApplication.getInstance(), text, duration).show();
            }
        };
        // On the main thread the toast is shown at once. From any other thread it is posted
        // through a Handler on the main looper, because a Toast must be created and shown on a
        // looper thread.
        if (Looper.myLooper() == Looper.getMainLooper())
            toast.run();
        else
            new Handler(Looper.getMainLooper()).post(toast);
    }

}
