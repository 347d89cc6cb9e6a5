/*
 * Helpers for showing and packing device ids. They space an id for display, wrap a remark in a
 * localized format, and convert between a "+"-joined string and an id array.
 */
package juejin.android.todesk.util;

import android.text.TextUtils;

import juejin.android.todesk.R;

import zxm.app.PickerApplication;
import zxm.util.StringUtils;

public class DeviceIdUtils {
    public static String formatDeviceId(String deviceId) {
        return StringUtils.insertSeparator(deviceId," ",3);
    }

    public static String getRemarkDisplay(String remark) {
        // Null or empty remarks are returned unchanged; only non-empty ones go through the
        // remark_name_format resource.
        return TextUtils.isEmpty(remark) ? remark : PickerApplication.getInstance().getString(R.string.remark_name_format, remark);
    }

    public static String[] splitDeviceIds(String deviceIds) {
        // 按"+"拆分多个设备id
        return deviceIds.contains("+")?deviceIds.split("\\+"):new String[]{deviceIds};
    }

    /**
     * Needs an array of at least three slots and reads only the first three. Null slots are
     * skipped, but a "+" is still added before slot 1 or 2 when an earlier slot was null, e.g.
     * {null, "b", null} gives "+b" and {"a", null, "c"} gives "a+c".
     */
    public static String joinDeviceIds(String[] deviceIds) {
        StringBuilder builder = new StringBuilder();
        if(deviceIds[0] != null){
            builder.append(deviceIds[0]);
        }
        if(deviceIds[1] != null){
            builder.append("+");
            builder.append(deviceIds[1]);
        }
        if(deviceIds[2] != null){
            builder.append("+");
            builder.append(deviceIds[2]);
        }
        return builder.toString();
    }
}
