/*
 * Decodes encrypted session packets from the host and delivers each one as an event together with
 * its index. handleResponse splits each packet into a 4-byte header and an encrypted payload. It
 * decrypts the payload with SodiumCrypto, parses it as HostToClient, and calls onEvent with the
 * message and the index. register and unregister manage the single callback under the key.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;

import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.SodiumCrypto;
import zxm.util.LogUtils;
import zxm.util.NumberUtil;

public class SessionDataHandler {

    private static String messageKey = ActionKeys.forward65;

    public static void register(ResultCallback callback) {
        CallbackRegistry.register(messageKey, callback);
    }

    public static void handleResponse(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // The header holds the packet index, handed to onEvent along with the parsed message.
        int index = NumberUtil.convertInt(bb.getInt());
        index = NumberUtil.convertInt(index);
        // payload after the 4-byte header is encrypted
        byte[] toDecrypt = new byte[data.length - 4];
        // getInt already moved the buffer past the header, so get copies the remaining bytes; a
        // 36-byte packet gives 32 bytes to decrypt.
        bb.get(toDecrypt);
        // Decryption runs even when no callback is stored. A null result goes to the error path
        // below.
        byte[] toDecode = SodiumCrypto.decrypt(toDecrypt);
        ResultCallback callback = CallbackRegistry.get(messageKey);
        if (null != callback) {
            Session.HostToClient result = null;
            try {
                result = null == toDecode ? null : Session.HostToClient.parseFrom(toDecode);
                if (null == result) {
                    throw new InvalidProtocolBufferException("result is null");
                }
            } catch (InvalidProtocolBufferException e) {
                LogUtils.logWarning(index, data.length, toDecrypt.length, null == toDecode ? null : toDecode.length, result, e);
                callback.onError(new GeneralError(e));
                return;
            }
            //noinspection unchecked
            callback.onEvent(result, index);
        }
    }

    public static void unregister() {
        CallbackRegistry.unregister(messageKey);
    }
}
