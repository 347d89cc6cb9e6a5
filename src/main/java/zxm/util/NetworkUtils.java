/*
 * Reports whether an active network exists and is connected, using ConnectivityManager from the
 * application context.
 */
package zxm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zxm.app.PickerApplication;

public class NetworkUtils {

    /**
     * 当前是否有已连接的网络
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) PickerApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // unavailable.
        return info != null && info.isConnected();
    }

}
