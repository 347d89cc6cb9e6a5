/*
 * Sends a password-change request from a new worker thread to the host and port read from
 * ConnectionManager, and routes the server's ResultMsg back to the caller. sendChangePass puts the
 * callback in CallbackRegistry, connects and writes the encoded message. handleResultMsg receives
 * the raw and parsed reply and fetches the callback by the same static key. unregister removes it,
 * and the registry entry is the only state the three methods share.
 */
package juejin.android.todesk.dispatch;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.ChangePassMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

/**
 * Sends ChangePassMessage requests to the ConnectionManager host; replies arrive only as ResultMsg
 * under messageKey.
 */
public class ChangePassHandler {

    /**
     * Read by register, get and unregister alike, so all three methods reach the same registry
     * slot.
     */
    private static String messageKey = ActionKeys.resetPasswordResult;

    /**
     * Returns at once; the same callback also goes to connect and sendData, as well as to the
     * registry.
     */
    public static void sendChangePass(ChangePassMessage changePass, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Registered before connecting so a fast reply finds the callback.
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                // If connect returns null, the message is never encoded or sent.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = ChangePassMessage.encode(changePass);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    /**
     * Without a callback the message is neither logged nor delivered.
     */
    public static void handleResultMsg(byte[] data, Center.ResultMsg msg) {
        ResultCallback callback = CallbackRegistry.get(messageKey);
        if (null != callback) {
            PacketLogger.logObjectBytes(data, false, msg.toString());
            callback.onResult(msg);
        }
    }

    public static void unregister() {
        CallbackRegistry.unregister(messageKey);
    }
}
