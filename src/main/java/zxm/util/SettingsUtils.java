/*
 * Opens the system app-details settings screen for the calling app's own package, addressed by a
 * package: URI built from the activity's package name.
 */
package zxm.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsUtils {

    /**
     * 打开本应用的系统设置界面（权限在此开启）
     *
     * @param activity
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

}
