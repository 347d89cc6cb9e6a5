/*
 * Turns varargs into one message and tags it with the calling class, line and method, found from
 * the stack. Messages longer than 3000 characters are split into numbered parts before they go to
 * writeLog. Every public method ends in printMessage, and callerLocation relies on being called
 * directly from those public methods.
 */
package zxm.util;

import android.util.Log;

import java.util.Locale;

/**
 * 开发日志，用于辅助开发者跟踪调试程序
 */
public class LogUtils {

    /**
     * 输出开发者日志
     *
     * @param msgs
     */
    public static void logDebug(Object... msgs) {
        // Debug and banner lines go out at VERBOSE level.
        printMessage(Log.VERBOSE, callerLocation(), stringify(msgs));
    }

    /**
     * 输出开发者日志
     *
     * @param msgs
     */
    public static void logBanner(Object... msgs) {
        // Wraps the message in dashes, e.g. "---<start>---" with longer runs on each side.
        printMessage(Log.VERBOSE, callerLocation(), String.format("---------------------------------<%s>---------------------------------", stringify(msgs)));
    }

    /**
     * 输出开发者日志
     */
    public static void logBlankLine() {
        printMessage(Log.VERBOSE, callerLocation(), "                                                                     ");
    }

    /**
     * 输出开发者日志
     *
     * @param msgs
     */
    public static void logWarning(Object... msgs) {
        printMessage(Log.WARN, callerLocation(), stringify(msgs));
    }

    /**
     * 输出开发者日志
     *
     * @param ex
     * @param msgs
     */
    public static void logException(Throwable ex, Object... msgs) {
        String message;
        // With no extra arguments the message is empty, rather than the "execute" that stringify
        // gives for an empty array.
        if (msgs == null || msgs.length == 0) {
            message = "";
        } else {
            message = stringify(msgs);
        }
        // Warnings and exceptions go out at WARN; the throwable travels with the message.
        printMessage(Log.WARN, callerLocation(), message, ex);
    }

    /**
     * 单条日志的最大长度，超过时拆分输出
     */
    private static final int MAX_LENGTH = 3000;

    /**
     * 输出日志
     */
    private static void printMessage(int level, String callerLocation, String message) {
        printMessage(level, callerLocation, message, null);
    }

    /**
     * 输出日志
     */
    private static void printMessage(int level, String callerLocation, String message, Throwable ex) {
        int length = message.length();
        // Float division decides the parts. Length 3000 gives 1.0, one write. Length 7000 gives
        // 2.33, so the loop runs for i = 0, 1 and 2: characters 0–3000, 3000–6000, then 6000–7000,
        // where 9000 ≥ 7000 stops it.
        float parts = (length + 0F) / MAX_LENGTH;
        if (parts > 1) {
            //需要拆分输出
            for (int i = 0; i < parts; i++) {
                if ((i + 1) * MAX_LENGTH >= length) {
                    // Only the last part carries the throwable, and each part's tag ends with
                    // "part" and its index.
                    writeLog(level, callerLocation + "part" + i, message.substring(i * MAX_LENGTH, length), ex);
                    break;
                }
                writeLog(level, callerLocation + "part" + i, message.substring(i * MAX_LENGTH, (i + 1) * MAX_LENGTH), null);
            }
        } else {
            //正常输出
            writeLog(level, callerLocation, message, ex);
        }
    }

    /**
     * 输出日志，当前不做任何输出
     */
    private static void writeLog(int level, String callerLocation, String message, Throwable ex) {
    }


    /**
     * 将参数组装为字符串
     *
     * @param msgs
     * @return
     */
    private static String stringify(Object... msgs) {
        // A null array gives "null" and an empty one gives "execute".
        if (msgs == null) return "null";
        if (msgs.length == 0) return "execute";

        if (msgs.length > 1) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < msgs.length; i++) {
                Object msg = msgs[i];

                // Several arguments read "p[0]=a，p[1]=b"; the full-width comma after the last one
                // is cut off below.
                builder.append("p");
                builder.append("[").append(i).append("]");
                builder.append("=");
                builder.append((msg == null) ? "null" : msg.toString());
                builder.append("，");
            }
            return builder.substring(0, builder.length() - 1);
        } else {
            // A single argument is its own toString, or "null".
            Object msg = msgs[0];
            return ((msg == null) ? "null" : msg.toString());
        }
    }

    /**
     * 获取当前调用日志的方法所在的代码位置
     *
     * @return
     */
    private static String callerLocation() {
        // Finds the first frame of this class whose next frame is outside it. With logDebug called
        // from the app, the callerLocation frame is followed by logDebug, so the loop goes on, and
        // the logDebug frame is followed by the app's frame, which is picked.
        final String logClassName = LogUtils.class.getName();
        // 遍历栈帧，找到紧跟在本类栈帧之后的第一个外部调用栈帧
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        StackTraceElement caller = null;
        for (int i = 0, n = stackTrace.length; i < n; i++) {
            if (!logClassName.equals(stackTrace[i].getClassName())) {
                continue;
            }
            String className = stackTrace[i + 1].getClassName();
            if (!logClassName.equals(className)) {
                caller = stackTrace[i + 1];
                break;
            }
        }
        // Keeps only the simple class name, and cuts off nested or anonymous suffixes:
        // "a.b.MainActivity$1" becomes "MainActivity.java".
        String callerLocation = caller.getClassName();
        callerLocation = callerLocation.substring(callerLocation.lastIndexOf(".") + 1) + ".java";
        if (callerLocation.contains("$")) {
            callerLocation = callerLocation.split("\\$")[0] + ".java";
        }
        // A fixed locale keeps %d formatting the same on every device, e.g. "developLog
        // (MainActivity.java:42)#onClick ".
        callerLocation = String.format(Locale.CHINA, "developLog (%s:%d)#%s ", callerLocation, caller.getLineNumber(), caller.getMethodName());
        return callerLocation;
    }
}
