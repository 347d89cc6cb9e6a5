/*
 * Sends a login request to the host and port from ConnectionManager and routes the reply to the
 * callback stored under the login-result key. sendLogin stores the callback, then connects and
 * sends on a new thread, so it returns at once. The reply then reaches either handleResponse,
 * which parses a LoginResult, or handleResultMsg, which passes along an already-parsed ResultMsg.
 * unregister clears the callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.LoginMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class LoginHandler {

    /**
     * The key is public and final, so other classes can read it but not reassign it.
     */
    public static final String messageKey = ActionKeys.loginResult;

    public static void sendLogin(LoginMessage loginMessage, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                // With a null channel, nothing is sent and the callback stays stored.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = LoginMessage.encode(loginMessage);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    public static void handleResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(messageKey);
        // Without a stored callback, the reply is dropped without being parsed or logged.
        if (null != callback) {
            Center.LoginResult result = null;
            try {
                result = Center.LoginResult.parseFrom(data);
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

    public static void handleResultMsg(byte[] data, Center.ResultMsg msg) {
        // Both reply paths call onResult, so the listener must tell a LoginResult from a ResultMsg
        // by its type.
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
