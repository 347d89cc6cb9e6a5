/*
 * Thin wrappers over private-mode SharedPreferences that read and write string values, with the
 * file name passed on every call. prefName and the numbered keys are shared names that callers
 * pass in.
 */
package juejin.android.todesk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * These fields are public static and not final, so any caller can reassign them at run time.
     */
    public static String prefName = "customize";// 配置文件名
    public static String key1 = "customize_key_1";
    public static String key2 = "customize_key_2";
    public static String key3 = "customize_key_3";
    public static String key4 = "customize_key_4";
    public static String key5 = "customize_key_5";

    // 获取SharedPreferences对象
    public static SharedPreferences getPrefs(Context cxt, String name) {
        return cxt.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // 获取Editor对象
    public static SharedPreferences.Editor getEditor(Context cxt, String name) {
        return getPrefs(cxt, name).edit();
    }

    // 以指定的filename为文件名 以key-value关联存储的value为String类型
    public static boolean putString(Context cxt, String name, String key, String value) {
        SharedPreferences.Editor edit = getEditor(cxt, name);
        // commit writes synchronously and returns whether the write succeeded. A fresh Editor is
        // made per call, so nothing is batched.
        return edit.putString(key, value).commit();
    }

    // 以指定的filename为文件名 以key-value关联取value为String类型 (key已知)
    public static String getString(Context cxt, String name, String key, String defValue) {
        SharedPreferences prefs = getPrefs(cxt, name);
        // Returns defValue when the key is absent from the named file.
        return prefs.getString(key, defValue);
    }
}
