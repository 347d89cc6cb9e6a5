/*
 * Copies plain text, given directly or as a string resource, to the system clipboard and reads
 * text back from it.
 */
package zxm.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import zxm.app.PickerApplication;

public class ClipboardUtils {

    /**
     * 复制文本到剪贴板
     *
     * @param text
     */
    public static void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) PickerApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description; the clip content is the given text.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * 复制文本到剪贴板
     *
     * @param resId
     */
    public static void copyText(int resId) {
        // Resolves the resource to its string, then goes through the String overload.
        String text = PickerApplication.getInstance().getString(resId);
        copyText(text);
    }


    /**
     * 获取剪贴板中的文本
     *
     * @return
     */
    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) PickerApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when the clipboard holds no text, so callers must check for null.
        if (clipboard.hasText()) {
            return clipboard.getText().toString();
        } else {
            return null;
        }
    }

}
