/*
 * Builds broadcast action names by appending fixed suffixes to the running app's package name, so
 * the names are distinct per installed package.
 */
package juejin.android.todesk.config;

import zxm.util.AppLaunchTracker;

public class AppConstants {

    /**
     * Evaluated when the class loads, so AppLaunchTracker.appInfo must already be set by then.
     */
    public static final String packagePrefix = AppLaunchTracker.appInfo.getPackageName();
    public static final String deviceInfoChangedAction = packagePrefix + ".device_info_has_changed_in_database";
    public static final String groupInfoChangedAction = packagePrefix + ".group_info_has_changed_in_database";
    // 服务器断开连接
    public static final String deviceDisconnectedAction = packagePrefix + ".device_disconnected_by_server";
    // 用户登录状态发生改变
    public static final String userLoginStatusAction = packagePrefix + ".user_login_status_change";
}
