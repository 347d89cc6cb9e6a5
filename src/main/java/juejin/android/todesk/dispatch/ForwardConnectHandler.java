/*
 * Delivers forward-connect replies to whichever callback is stored under the forward-connect key.
 * register stores the callback. handleResponse parses the raw bytes as a ForwardConnect protobuf
 * and hands it to onResult, or hands a parse error to onError. unregister clears the callback.
 * Replies that arrive with no callback stored are ignored.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.util.PacketLogger;

public class ForwardConnectHandler {

    private static String messageKey = ActionKeys.forwardConnect;

    public static void register(ResultCallback callback) {
        CallbackRegistry.register(messageKey, callback);
    }

    public static void handleResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(messageKey);
        if (null != callback) {
            ForwardOuterClass.ForwardConnect result = null;
            try {
                result = ForwardOuterClass.ForwardConnect.parseFrom(data);
                // A null parse result is turned into the same exception, so it takes the onError
                // path.
                if (null == result) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                callback.onError(new GeneralError(e));
                return;
            }
            PacketLogger.logObjectBytes(data, false, result.toString());

            //noinspection unchecked
            callback.onResult(result);
        }
    }


    public static void unregister() {
        CallbackRegistry.unregister(messageKey);
    }
}
