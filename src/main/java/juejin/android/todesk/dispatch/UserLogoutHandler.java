/*
 * Sends a UserLogoutMessage from a new worker thread to the ConnectionManager host and passes the
 * server's ResultMsg to the callback kept in CallbackRegistry. sendUserLogout registers the
 * callback, connects and writes the encoded message. handleResultMsg later fetches that callback
 * by the same static key, logs the raw bytes and delivers the message.
 */
package juejin.android.todesk.dispatch;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.UserLogoutMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

/**
 * Sends UserLogoutMessage requests; replies arrive only as ResultMsg, and nothing in this class
 * removes the callback from messageKey.
 */
public class UserLogoutHandler {

    /**
     * The send path and the reply path both use this key, so the reply reaches the callback that
     * was registered on send.
     */
    private static String messageKey = ActionKeys.userLogoutResult;

    public static void sendUserLogout(UserLogoutMessage userLogout, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Registered before connecting, so an early reply finds the callback.
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                // A null channel skips encoding and sending and leaves the callback registered
                // with nothing sent.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = UserLogoutMessage.encode(userLogout);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    /**
     * Delivery here does not remove the callback from the registry.
     */
    public static void handleResultMsg(byte[] data, Center.ResultMsg msg) {
        ResultCallback callback = CallbackRegistry.get(messageKey);
        if (null != callback) {
            PacketLogger.logObjectBytes(data, false, msg.toString());
            callback.onResult(msg);
        }
    }
}
