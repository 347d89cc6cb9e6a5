/*
 * Opens web pages with a VIEW intent started from the application context, and builds a chat link
 * by appending an encoded key to a fixed prefix.
 */
package zxm.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import zxm.app.PickerApplication;

public class LinkUtils {

    /**
     * 在线客服会话链接，key附在末尾
     */
    private static final String CHAT_URL = "https://chat.example/chat?key=";

    /**
     * 用浏览器打开链接
     *
     * @param url
     */
    public static void openLink(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Started from the application context, so it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            PickerApplication.getInstance().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no app can handle the link, the failure is only logged and the call returns.
            LogUtils.logException(ex, url);
        }
    }

    /**
     * 打开在线客服会话
     *
     * @param key 会话key
     */
    public static void openChat(String key) {
        // Uri.encode escapes characters such as '&' or spaces in the key, so they cannot split or
        // break the query.
        openLink(CHAT_URL + Uri.encode(key));
    }

}
