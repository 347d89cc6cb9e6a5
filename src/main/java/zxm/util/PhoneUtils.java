/*
 * Opens the dialer with a number filled in, given as text or as a string resource, or shows a
 * toast when no app can take the request.
 */
package zxm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.library.R;

import zxm.app.PickerApplication;

public class PhoneUtils {

    /**
     * 拨打电话
     *
     * @param context
     * @param phoneNumber
     */
    public static void dial(Context context, String phoneNumber) {
        // A null or empty number does nothing.
        if (TextUtils.isEmpty(phoneNumber))
            return;
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills the dialer; the user still places the call, so no call permission
        // is involved.
        intent.setData(Uri.parse("tel:" + phoneNumber));

        //If this Intent can be fulfilled
        boolean validIntent = intent.resolveActivity(PickerApplication.getInstance().getPackageManager()) != null;
        if (validIntent)
            context.startActivity(intent);
        else
            ToastUtils.showShort(R.string.no_dial_app_installed);
    }

    /**
     * 拨打电话
     *
     * @param context
     * @param phoneNumberResId
     */
    public static void dial(Context context, int phoneNumberResId) {
        // Resolves the resource to its string, then uses the String overload.
        dial(context, context.getString(phoneNumberResId));
    }

}
