/*
 * Asks the central server to connect to a device and routes the reply back. send registers the
 * callback under connectResult, then opens a channel to ConnectionManager's host and port on a new
 * thread and writes the encoded ConnectMessage. onResponse parses the reply into
 * Center.ConnectResult and hands it to the callback; onResultMsg forwards a server message the
 * same way.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.ConnectMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.util.PacketLogger;

public class ConnectSender {
    private static String resultKey = ActionKeys.connectResult;

    public static void send(final ConnectMessage message, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Registered before the request goes out, so the callback is in place when the
                // reply arrives.
                CallbackRegistry.register(resultKey, callback);
                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = ConnectMessage.encode(message);
                    SocketManager.sendData(channel, bytes, callback);
                }
            }

        }.start();

    }


    public static void onResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        // Unlike the group and machine senders, this returns before parsing when no callback is
        // registered, so the data is neither parsed nor logged.
        if (callback == null) {
            return;
        }
        Center.ConnectResult result;
        try {
            result = Center.ConnectResult.parseFrom(data);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
        } catch (InvalidProtocolBufferException e){
            // Malformed bytes become a GeneralError with code 1 and the parse exception as its
            // cause.
            callback.onError(new GeneralError(e));
            return;
        }

        PacketLogger.logObjectBytes(data, false, result.toString());

        callback.onResult(result);
    }

    /**
     * A ResultMsg reaches the callback through onResult, so the callback must check whether it got
     * a ConnectResult or a ResultMsg.
     */
    public static void onResultMsg(byte[] data, Center.ResultMsg result) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        if (callback != null) {
            PacketLogger.logObjectBytes(data, false, result.toString());
            callback.onResult(result);
        }

    }

    public static void unregister() {
        CallbackRegistry.unregister(resultKey);
    }
}
