/*
 * Builds centered dialogs from layouts, plus popup windows that dim their activity. Most factories
 * here, including the confirm, privacy protocol, permission and loading dialogs, end in the
 * four-argument createDialog. That method treats a positive width or height as dp and converts it
 * to pixels, and passes zero or negative values, such as the layout-param constants, through
 * unchanged. The dialogs it returns swallow a failed show and skip dismiss when their window is
 * detached. The popup factory has the same size rule and pairs each show with a dimmed background
 * and each dismiss with a restored one.
 */
package zxm.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.common.library.R;
import com.wang.avi.AVLoadingIndicatorView;

public class DialogUtils {

    /**
     * 创建确认对话框
     *
     * @param okTextRes  确认按钮文字的资源，-1时使用默认文字
     * @param okListener
     * @return
     */
    public static Dialog createConfirmDialog(Activity context, String content, int okTextRes, View.OnClickListener okListener) {
        // -1 marks "use the default text" and is swapped for R.string.confirm before the string is
        // resolved.
        if (okTextRes == -1)
            okTextRes = R.string.confirm;
        return createConfirmDialog(context, content, context.getString(okTextRes), okListener);
    }

    /**
     * 创建确认对话框
     *
     * @param okString   确认按钮文字
     * @param okListener
     * @return
     */
    public static Dialog createConfirmDialog(Activity context, String content, String okString, View.OnClickListener okListener) {
        // Width is worked out in dp: the screen width for the current orientation, in dp, minus 50
        // dp on each side. A 360 dp wide screen gives 260 dp, which createDialog later turns back
        // into pixels.
        int width = (int) (ScreenUtils.pxToDp(context, ScreenUtils.getScreenWidthByOrientation(context)) - 50 * 2);
        // WRAP_CONTENT is passed through without dp conversion.
        final Dialog dialog = createDialog(context, R.layout.dialog_confirm, width, WindowManager.LayoutParams.WRAP_CONTENT);

        TextView contentTextView = dialog.findViewById(R.id.content_tv);
        contentTextView.setText(content);


        // The negative button only closes the dialog.
        dialog.findViewById(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnOk = dialog.findViewById(R.id.positive_btn);
        btnOk.setText(okString);
        // Closes the dialog before the optional listener runs, and passes the tapped button to the
        // listener; with a null listener a tap only closes it.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != okListener)
                    okListener.onClick(v);
            }
        });

        return dialog;
    }

    /**
     * 显示隐私政策授权窗口
     *
     * @return
     */
    public static Dialog createProtocolDialog(Activity context, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        // Same width rule as the confirm dialog, but with 25 dp on each side, so a 360 dp screen
        // gives 310 dp.
        int width = (int) (ScreenUtils.pxToDp(context, ScreenUtils.getScreenWidthByOrientation(context)) - 25 * 2);
        final Dialog dialog = createDialog(context, R.layout.dialog_information_protection, width, WindowManager.LayoutParams.WRAP_CONTENT);

        // Tapping this view only forwards to cancelListener and leaves the dialog open.
        dialog.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener)
                    cancelListener.onClick(v);
            }
        });

        dialog.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process at once, without dismissing the dialog or calling either
                // listener.
                System.exit(0);
            }
        });


        // Agree closes the dialog first, then calls okListener if one was given.
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != okListener)
                    okListener.onClick(v);
            }
        });

        return dialog;
    }

    /**
     * 创建界面对话框，居中
     *
     * @param context
     * @param layoutId
     * @return
     */
    public static Dialog createDialog(Activity context, int layoutId) {
        // Sizes of 0 or below, such as these layout constants, skip dp conversion.
        return createDialog(context, layoutId, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 创建界面对话框，宽度 = screenWidth - margin * 2
     *
     * @param context
     * @param layoutId
     * @return
     */
    public static Dialog createDialog(Activity context, int layoutId, int margin) {
        // Uses the plain screen width, not the orientation-based one, and adds 0.5 before
        // truncating so the value rounds. For example, 360.6 dp minus 2 × 16 gives 328.6, plus 0.5
        // gives 329.1, so 329 dp.
        int width = (int) (ScreenUtils.pxToDp(context, ScreenUtils.getScreenWidth(context)) - margin * 2 + 0.5f);
        return createDialog(context, layoutId, width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 创建界面对话框，居中
     *
     * @param context
     * @param layoutId
     * @param width
     * @param height
     * @return
     */
    public static Dialog createDialog(final Activity context, int layoutId, int width, int height) {
        // On show, a BadTokenException, raised when the owning window's token is no longer valid,
        // is logged instead of thrown. Dismiss is ignored unless the decor view is attached, so
        // dismissing a dialog that is not on screen does nothing.
        final Dialog dialog = new Dialog(context, R.style.MyDialog) {
            @Override
            public void show() {
                try {
                    super.show();
                } catch (WindowManager.BadTokenException exception) {
                    LogUtils.logException(exception);
                }
            }

            @Override
            public void dismiss() {
                // View.isAttachedToWindow exists only from API 19; older systems use ViewCompat
                // for the same check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (getWindow().getDecorView().isAttachedToWindow()) {
                        super.dismiss();
                    }
                } else {
                    if (ViewCompat.isAttachedToWindow(getWindow().getDecorView())) {
                        super.dismiss();
                    }
                }
            }
        };

        // Inflated with no parent, so the size comes only from the window layout set below.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // Positive sizes are dp and are converted to pixels. Zero or negative sizes go through as
        // they are, e.g. MATCH_PARENT (-1) and WRAP_CONTENT (-2).
        window.setLayout(width > 0 ? ScreenUtils.dpToPx(context, width) : width,
                height > 0 ? ScreenUtils.dpToPx(context, height) : height);
        window.setGravity(Gravity.CENTER);//位置

        dialog.setCanceledOnTouchOutside(false);//点击外部不取消dialog
        dialog.setCancelable(true);//返回键可取消dialog

        return dialog;
    }


    /**
     * 显示权限设置窗口
     *
     * @param context
     * @param permission
     */
    public static void showPermissionDialog(Activity context, String permission) {
        // Puts the permission text into the R.string.request_permission template.
        String content = String.format(context.getString(R.string.request_permission), permission);
        // The confirm button shows R.string.set, and a tap closes the dialog and opens this app's
        // system settings page.
        Dialog dialog = createConfirmDialog(context, content, R.string.set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsUtils.openAppSettings(context);
            }
        });
        // Overrides the cancelable flag set in createDialog, so Back cannot close this dialog;
        // only its two buttons can.
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 显示等待界面
     *
     * @param context
     * @param indicatorText AVLoadingIndicatorView库内置的动画效果
     * @param descText
     * @return
     */
    public static Dialog createLoadingDialog(Activity context, String indicatorText, String descText) {
        // A loading dialog uses the full width and wraps its height.
        Dialog dialog = createDialog(context, R.layout.dialog_loading);

        // An empty or null indicator name keeps the indicator the layout defines; an empty
        // description keeps the layout's text.
        if (!TextUtils.isEmpty(indicatorText)) {
            AVLoadingIndicatorView aVLoadingIndicatorView = dialog.findViewById(R.id.aVLoadingIndicatorView);
            aVLoadingIndicatorView.setIndicator(indicatorText);
        }
        if (!TextUtils.isEmpty(descText)) {
            ((TextView) dialog.findViewById(R.id.desc)).setText(descText);
        }

        return dialog;
    }


    /**
     * 创建下拉框
     *
     * @param activity
     * @param contentView
     * @param width       宽度，大于0时按dp转换为像素，否则原样使用
     * @param height      高度，大于0时按dp转换为像素，否则原样使用
     * @return
     */
    public static PopupWindow createPopupWindow(final Activity activity, View contentView, int width, int height) {
        // Dims the activity background to 0.4 while the popup is shown.
        return createPopupWindow(activity, contentView, width, height, 0.4f);
    }


    /**
     * @param activity
     * @param contentView
     * @param width
     * @param height
     * @param bgAlpha     背景透明系数
     * @return
     */
    public static PopupWindow createPopupWindow(final Activity activity, View contentView, int width, int height, final float bgAlpha) {
        // Same size rule as createDialog: positive values are dp, others pass through.
        width = width > 0 ? ScreenUtils.dpToPx(activity, width) : width;
        height = height > 0 ? ScreenUtils.dpToPx(activity, height) : height;
        // Every showAsDropDown overload and showAtLocation dims the activity to bgAlpha after
        // showing, and dismiss sets it back to 1, so any way of showing the popup gets the dim and
        // a dismiss undoes it.
        PopupWindow popupWindow = new PopupWindow(contentView,
                width, height) {
            @Override
            public void dismiss() {
                super.dismiss();

                // Restored after super.dismiss, so the background brightens once the popup has
                // gone.
                ActivityUtils.setBackgroundAlpha(activity, 1f);
            }

            @Override
            public void showAsDropDown(View anchor) {
                super.showAsDropDown(anchor);

                ActivityUtils.setBackgroundAlpha(activity, bgAlpha);
            }

            @Override
            public void showAsDropDown(View anchor, int xOff, int yOff) {
                super.showAsDropDown(anchor, xOff, yOff);

                ActivityUtils.setBackgroundAlpha(activity, bgAlpha);
            }

            @Override
            public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
                super.showAsDropDown(anchor, xOff, yOff, gravity);

                ActivityUtils.setBackgroundAlpha(activity, bgAlpha);
            }

            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                super.showAtLocation(parent, gravity, x, y);

                ActivityUtils.setBackgroundAlpha(activity, bgAlpha);
            }
        };

        // 这个是为了点击"返回Back"也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the popup takes key events; together with the background drawable, Back
        // and outside taps close it.
        popupWindow.setFocusable(true);

        return popupWindow;
    }

}
