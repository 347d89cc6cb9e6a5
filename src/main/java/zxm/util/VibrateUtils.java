/*
 * Vibrates the device once for 200 ms through the system Vibrator service.
 */
package zxm.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    /**
     * 震动少许
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

}
