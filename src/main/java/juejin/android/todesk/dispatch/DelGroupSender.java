/*
 * Sends a delete-group request to the central server and routes the reply back. send registers the
 * callback under deleteGroupResult, then opens a channel to ConnectionManager's host and port on a
 * new thread and writes the encoded DelGroupMessage. onResponse parses the reply into
 * Center.DelGroup, logs it, removes the group from DeviceDatabase and then hands the result to the
 * callback; onResultMsg forwards a server message instead.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.DelGroupMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;

public class DelGroupSender {
    /**
     * All sends share one slot, so a second send finishes and replaces the callback of an earlier
     * request still waiting.
     */
    private static String resultKey = ActionKeys.deleteGroupResult;

    public static void send(final DelGroupMessage message, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Registered before connecting, so a reply that comes back quickly still finds the
                // callback.
                CallbackRegistry.register(resultKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = DelGroupMessage.encode(message);
                    SocketManager.sendData(channel, bytes, callback);
                }
            }

        }.start();

    }

    public static void onResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        Center.DelGroup result;
        try {
            result = Center.DelGroup.parseFrom(data);
            if (result == null) {
                throw new InvalidProtocolBufferException("result is null");
            }
        } catch (InvalidProtocolBufferException e) {
            if (callback != null) {
                callback.onError(new GeneralError(e));
            }
            return;
        }

        PacketLogger.logObjectBytes(data, false, result.toString());

        // The group is removed even when no callback is registered.
        removeGroup(result);

        if (callback != null) {
            callback.onResult(result);
        }

    }

    private static void removeGroup(Center.DelGroup result) {
        // The group id from the reply is passed as String.valueOf, e.g. 42 becomes "42".
        DeviceDatabase.deleteGroup(String.valueOf(result.getGroupid()));
    }

    /**
     * A server message is passed to onResult, not onError, and is logged only when a callback is
     * registered.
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
