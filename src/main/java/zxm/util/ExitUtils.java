/*
 * Shows a confirm dialog built by DialogUtils with the confirm_exit string, and finishes the
 * activity only from that dialog's click listener.
 */
package zxm.util;

import android.app.Activity;
import android.view.View;

import com.common.library.R;

public class ExitUtils {

    /**
     * 询问后退出当前界面
     *
     * @param activity
     */
    public static void confirmExit(final Activity activity) {
        DialogUtils.createConfirmDialog(activity, activity.getString(R.string.confirm_exit), -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        }).show();
    }

}
