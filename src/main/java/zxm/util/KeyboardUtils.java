/*
 * Watches the soft keyboard through layout changes and hides or shows it through
 * InputMethodManager. The listener compares the decor view's height with the visible frame and
 * reports only when that gap changes.
 */
package zxm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import zxm.app.PickerApplication;

public class KeyboardUtils {

    /**
     * 键盘监听接口
     */
    public interface OnKeyboardChangeListener {
        /**
         * height is the pixel gap between the decor view and the visible frame.
         */
        void onKeyboardStateChanged(boolean show, int height);
    }

    /**
     * 添加键盘监听器
     *
     * @param activity
     * @param listener
     */
    public static void addKeyboardListener(Activity activity, final OnKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // With a null decor view or a null listener nothing is registered.
        if (decorView == null) return;
        if (listener == null) return;

        ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout with a nonzero gap is reported, and repeated
            // layouts with the same gap are not.
            int lastHeight;

            Rect r = new Rect();

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(r);

                // The gap covers whatever hides the window bottom, so it can include system bars
                // as well as the keyboard.
                int currentHeight = decorView.getHeight() - r.height();
                if (lastHeight != currentHeight) {
                    lastHeight = currentHeight;
                    // A gap above 200 pixels counts as shown. For example, a gap of 80 reports
                    // false and a gap of 800 reports true.
                    boolean isShow = (currentHeight > 200);
                    listener.onKeyboardStateChanged(isShow, currentHeight);
                }
            }
        };
        // Stays registered for as long as the view tree observer lives; this class offers no way
        // to remove it.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }


    /**
     * 关闭键盘
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMgr = (InputMethodManager) PickerApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 视图已附加到窗口时才能隐藏键盘
        IBinder windowToken = view.getWindowToken();
        // A view that is not attached has a null token, and then nothing is hidden.
        if (windowToken != null) {
            inputMgr.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * 打开键盘
     *
     * @param context
     * @param editText
     */
    public static void showKeyboard(final Context context, final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        // Turns off the full-screen input UI and makes the enter key a Done action.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);//不使用全屏输入界面，回车键为完成
        //调用系统输入法
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // Moves the cursor to the end of the current text.
                editText.setSelection(editText.getText().length());//光标移动到最后
            }
        }, 200);
    }

}
