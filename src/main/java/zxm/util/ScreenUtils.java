/*
 * Screen sizing helpers built on DisplayMetrics. adaptScreen rewrites density, scaledDensity and
 * densityDpi in both the given context's metrics and the application's metrics, so the portrait
 * width comes out at 360 dp. pxToDp and dpToPx then read that rewritten density. The other methods
 * report pixel sizes and orientation, or hide the system bars for immersive full screen.
 */
package zxm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * 设计图宽度，单位dp
     */
    private static final float DESIGN_WIDTH_DP = 360f;

    /**
     * 按设计图宽度适配屏幕：屏幕宽度（竖屏时的宽度）恰好为360dp
     *
     * @param context
     */
    public static void adaptScreen(Context context) {
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        // A portrait width of 1080 px gives a density of 1080 / 360 = 3.0.
        float density = getScreenWidthByOrientation(context) / DESIGN_WIDTH_DP;
        // The user's font scale is kept.
        float scaledDensity = density * (system.scaledDensity / system.density);
        apply(context.getResources().getDisplayMetrics(), density, scaledDensity);
        // The application's metrics are set too, so code that reads them instead of the activity's
        // sees the same density.
        apply(context.getApplicationContext().getResources().getDisplayMetrics(), density, scaledDensity);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        // DENSITY_DEFAULT is 160, so density 3.0 gives 480, and the cast drops any fraction.
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * 像素转为适配后的dp
     *
     * @param context
     * @param px
     * @return
     */
    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp转像素
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest whole pixel, so 10 dp
        // at 2.75 is 27.5 and becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 当前方向的屏幕宽度，单位像素
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 竖屏时的屏幕宽度，横屏时取屏幕高度，单位像素
     */
    public static int getScreenWidthByOrientation(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isPortrait(context) ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * 屏幕可用高度（不含导航栏），单位像素
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕实际高度（含状态栏和导航栏），单位像素
     */
    public static int getFullScreenHeight(Activity activity) {
        // getRealMetrics includes the status bar and the navigation bar, unlike the metrics read
        // by getScreenHeight.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean isPortrait(Context context) {
        // Any orientation other than landscape, undefined included, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 全屏：隐藏状态栏和导航栏
     */
    public static void setFullScreen(Activity activity) {
        hideSystemBars(activity.getWindow());
    }

    /**
     * 全屏：隐藏状态栏和导航栏，在show()之前调用
     */
    public static void setFullScreen(Dialog dialog) {
        hideSystemBars(dialog.getWindow());
    }

    private static void hideSystemBars(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE_STICKY a swipe shows the bars for a short time and they then hide again,
        // and the LAYOUT flags keep the content from resizing when they do.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

}
