/*
 * Checks phone numbers and email addresses against whole-string regular expressions and returns
 * false for null.
 */
package zxm.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 中国大陆手机号：1开头，第二位3~9，共11位
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

}
