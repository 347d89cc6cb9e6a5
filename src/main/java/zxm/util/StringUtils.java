/*
 * Splits a string into chunks of a fixed size joined by a separator; a null string returns null
 * and an empty one returns an empty string.
 */
package zxm.util;

public class StringUtils {

    /**
     * 每隔every个字符插入分隔符，例如("123456789", " ", 3)得到"123 456 789"
     *
     * @param text
     * @param separator
     * @param every
     * @return
     */
    public static String insertSeparator(String text, String separator, int every) {
        if (text == null) return null;
        StringBuilder builder = new StringBuilder();
        // Tracing ("1234567", "-", 3): chunks start at 0, 3 and 6, giving "123-456-7"; Math.min
        // cuts the last chunk short.
        for (int i = 0; i < text.length(); i += every) {
            if (i > 0) builder.append(separator);
            builder.append(text, i, Math.min(i + every, text.length()));
        }
        return builder.toString();
    }

}
