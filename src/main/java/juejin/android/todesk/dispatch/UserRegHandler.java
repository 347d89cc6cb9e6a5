/*
 * Sends a UserRegMessage to the ConnectionManager host from a worker thread and routes the
 * server's ResultMsg back to the caller. sendUserReg stores the callback in CallbackRegistry under
 * a static key, then connects and writes the encoded message. handleResultMsg looks the callback
 * up by that key, logs the raw reply and calls onResult, and unregister clears the key. The
 * registry entry is the only state the three methods share.
 */
package juejin.android.todesk.dispatch;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.UserRegMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

/**
 * Sends UserRegMessage registration requests; replies arrive only as ResultMsg.
 */
public class UserRegHandler {

    /**
     * Send, reply and unregister all use this one key, so they all reach the same registry entry.
     */
    private static String messageKey = ActionKeys.registerResult;

    public static void sendUserReg(UserRegMessage userRegMessage, ResultCallback callback) {
        // Runs off the caller's thread; registration comes before connect so an early reply is not
        // missed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                // On a null channel nothing is encoded or sent, and the callback registered above
                // is left in place.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = UserRegMessage.encode(userRegMessage);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    /**
     * Dropped unlogged when no callback is registered; the callback stays registered afterwards
     * until unregister.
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
