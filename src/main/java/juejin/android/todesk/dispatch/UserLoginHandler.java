/*
 * Sends a user login request to the host and port from ConnectionManager and routes replies to the
 * callback stored under the user-login key. sendUserLogin stores the callback and does the connect
 * and send on a new thread, so the call returns immediately. A reply then arrives either through
 * handleResponse, which parses a UserLoginResult, or through handleResultMsg, which passes an
 * already-parsed ResultMsg. unregister clears the callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.UserLoginMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class UserLoginHandler {

    private static String messageKey = ActionKeys.userLoginResult;

    public static void sendUserLogin(UserLoginMessage loginMessage, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The callback is stored first, so a reply arriving right after the send still
                // finds it.
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                // When connect returns null, nothing is sent and the callback stays stored.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = UserLoginMessage.encode(loginMessage);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    public static void handleResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(messageKey);
        // With no callback stored, the reply is dropped unparsed.
        if (null != callback) {
            Center.UserLoginResult result = null;
            try {
                result = Center.UserLoginResult.parseFrom(data);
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
        // This method shares its key with handleResponse, so the argument passed to onResult must
        // be checked for its type.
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
