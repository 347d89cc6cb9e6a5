/*
 * Sends a PhoneCodeMessage from its own worker thread to the ConnectionManager host, and delivers
 * the later ResultMsg to the callback stored in CallbackRegistry. sendPhoneCode stores the
 * callback, opens a SocketChannel and writes the encoded message. The reply path calls
 * handleResultMsg, which looks the callback up under the same static key, and unregister drops it.
 * The methods share no other state.
 */
package juejin.android.todesk.dispatch;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.PhoneCodeMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

/**
 * Sends PhoneCodeMessage requests; the only reply handled here is a ResultMsg, with no
 * handleResponse.
 */
public class PhoneCodeHandler {

    /**
     * Every method here reads this one key, so the reply finds the callback that was stored at
     * send time.
     */
    private static String messageKey = ActionKeys.phoneCodeResult;

    public static void sendPhoneCode(PhoneCodeMessage phoneCode, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Registered on the worker thread before connecting, so an early reply finds the
                // callback.
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                // With a null channel nothing is encoded or sent, but the callback registered
                // above stays in the registry.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = PhoneCodeMessage.encode(phoneCode);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    /**
     * Logs and delivers only if a callback is registered; otherwise the message is dropped.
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
