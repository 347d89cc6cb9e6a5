/*
 * Application start-up that, in the main process only, sets up Bugly crash reporting with the
 * stored phone number as the user id and then opens the long-lived server connection.
 */
package juejin.android.todesk.config;

import com.tencent.bugly.crashreport.CrashReport;

import juejin.android.todesk.connection.ConnectionManager;
import zxm.app.PickerApplication;
import zxm.util.ProcessUtils;

public class MyApplication extends PickerApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Any other process of the app skips this setup entirely.
        if (ProcessUtils.isMainProcess(this)) {
            CrashReport.initCrashReport(getApplicationContext(),
                    "YOUR_BUGLY_APP_ID", false);
            // 设置当前用户ID
            CrashReport.setUserId(AccountPrefs.getPhone());
            // 开启长连接
            ConnectionManager.connect();
            ConnectionManager.reconnect();
        }
    }
}
