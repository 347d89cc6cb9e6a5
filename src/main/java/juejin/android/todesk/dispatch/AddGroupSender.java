/*
 * Sends an add-group request to the central server and routes the reply back. send registers the
 * callback under the addGroupResult key, then opens a channel to ConnectionManager's host and port
 * on a new thread and writes the encoded message. onResponse parses the reply bytes into
 * Center.AddGroup, logs them, stores the group in DeviceDatabase and passes the result on;
 * onResultMsg forwards a server message to the same callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model.request.AddGroupMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;

public class AddGroupSender {
    /**
     * One key is shared by all sends, so a second send replaces, and finishes, the callback of a
     * request still waiting.
     */
    private static String resultKey = ActionKeys.addGroupResult;

    public static void send(final AddGroupMessage message, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Registered before connecting, so the callback is in place even if the reply
                // arrives right after sendData.
                CallbackRegistry.register(resultKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = AddGroupMessage.encode(message);
                    SocketManager.sendData(channel, bytes, callback);
                }
            }

        }.start();

    }

    public static void onResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        Center.AddGroup result;
        try {
            result = Center.AddGroup.parseFrom(data);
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

        // The group is saved even when no callback is registered, so the database reflects every
        // reply that parses.
        saveGroup(result);

        if (callback != null) {
            callback.onResult(result);
        }

    }

    private static void saveGroup(Center.AddGroup result) {
        DeviceDatabase.saveGroup(DeviceGroup.fromAddGroup(result));
    }

    /**
     * A ResultMsg goes to onResult, not onError, so callbacks must check the result's type;
     * without a callback, nothing is logged.
     */
    public static void onResultMsg(byte[] data, Center.ResultMsg result) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        if (callback != null) {
            PacketLogger.logObjectBytes(data, false, result.toString());
            callback.onResult(result);
        }

    }

    /**
     * Runs the current callback's onFinish through the registry and frees the key.
     */
    public static void unregister() {
        CallbackRegistry.unregister(resultKey);
    }
}
