/*
 * Thin static wrappers over Android SharedPreferences. Every call reopens the named file in
 * private mode through getPrefs, and no state is kept between calls, so a caller reads back a
 * value only by passing the same file name and key. Reads return the given default when the key is
 * absent. Each write, including clearPrefs, is its own edit with a synchronous commit, and its
 * boolean result is returned to the caller.
 */
package zxm.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtils {

    private static SharedPreferences getPrefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        return getPrefs(context, fileName).getString(key, defValue);
    }

    public static boolean putString(Context context, String fileName, String key, String value) {
        // commit blocks until the value is written and reports whether that worked, unlike apply,
        // so the caller can act on the result.
        return getPrefs(context, fileName).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
        return getPrefs(context, fileName).getBoolean(key, defValue);
    }

    public static boolean putBoolean(Context context, String fileName, String key, boolean value) {
        return getPrefs(context, fileName).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String fileName, String key, int defValue) {
        return getPrefs(context, fileName).getInt(key, defValue);
    }

    public static boolean putInt(Context context, String fileName, String key, int value) {
        return getPrefs(context, fileName).edit().putInt(key, value).commit();
    }

    /**
     * 清空整个配置文件
     */
    public static boolean clearPrefs(Context context, String fileName) {
        return getPrefs(context, fileName).edit().clear().commit();
    }

}
