/*
 * Keeps one ResultCallback per string key in a static HashMap, so registering under a key that is
 * already taken replaces the old callback and finishes it first.
 */
package juejin.android.todesk.callback;

import java.util.HashMap;
import java.util.Map;

public class CallbackRegistry {
    public static Map<String, ResultCallback> callbacks = new HashMap<>();

    public static void register(String tag, ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // The previous holder's onFinish runs before the new callback takes the slot; a null
        // callback returns early and leaves any existing one in place.
        unregister(tag);
        callback.setTag(tag);
        callbacks.put(tag, callback);
    }

    public static ResultCallback get(String tag) {
        return callbacks.get(tag);
    }

    public static void unregister(String tag) {
        ResultCallback callback = callbacks.remove(tag);
        if (callback != null) {
            callback.onFinish();
        }
    }
}
