/*
 * Counts app launches and caches a model of this app's own package, both read through the
 * application instance from PickerApplication. The count lives in the "pref_app" shared
 * preferences under "launch_count". initAppInfo adds one to the count first, then loads this
 * package with its signatures and turns it into an AppModel through PackageInfoUtils.
 * isFirstLaunch therefore reads the stored count, so whether it is true depends on how many
 * increments have run so far.
 */
package zxm.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import zxm.app.PickerApplication;
import zxm.model.AppModel;

public class AppLaunchTracker {

    /**
     * Stays null until initAppInfo runs, and also stays null if the package lookup fails.
     */
    public static AppModel appInfo;

    /**
     * 初始化
     */
    public static void initAppInfo() {
        // The count goes up before the lookup, so it still rises when the lookup fails, and each
        // extra call counts as one more launch.
        AppLaunchTracker.incrementLaunchCount();

        Context context = PickerApplication.getInstance();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            appInfo = PackageInfoUtils.fromPackageInfo(packageInfo);
        } catch (PackageManager.NameNotFoundException ex) {
            LogUtils.logException(ex);
        }
    }

    /**
     * 获取打开APP的次数
     *
     * @return
     */
    public static int getLaunchCount() {
        return SharedPrefsUtils.getInt(PickerApplication.getInstance(), "pref_app", "launch_count", 0);
    }

    /**
     * 增加APP被打开的次数
     */
    public static boolean incrementLaunchCount() {
        // Reads and then writes the count; with no stored value the default of 0 makes the first
        // write 1.
        return SharedPrefsUtils.putInt(PickerApplication.getInstance(), "pref_app", "launch_count", getLaunchCount() + 1);
    }


    /**
     * 是否首次安装后启动
     *
     * @return <ul>
     * <li>true：是</li>
     * <li>false：否</li>
     * </ul>
     */
    public static boolean isFirstLaunch() {
        // True for a count of 0 or 1; after one initAppInfo the count is 1, so this gives true,
        // and on the next start the count is 2, so it gives false.
        return getLaunchCount() <= 1;
    }

}
