/*
 * Sends a group-edit request to the host and port from ConnectionManager and handles the EditGroup
 * reply. sendGroupEdit stores the callback and does the network work on its own thread.
 * handleResponse parses the reply, saves the group to DeviceDatabase, then notifies the callback.
 * The save happens even when no callback is stored. handleResultMsg forwards ResultMsg packets to
 * the same callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model.request.EditGroupMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;

public class GroupEditHandler {

    private static String messageKey = ActionKeys.editGroupResult;

    public static void sendGroupEdit(EditGroupMessage editGroup, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The callback is registered before the send, so the reply handler can find it.
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = EditGroupMessage.encode(editGroup);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    public static void handleResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(messageKey);

        Center.EditGroup result = null;
        // Parsing does not depend on a callback. A failure is reported only if a callback is
        // stored, and the method then returns without saving anything.
        try {
            result = Center.EditGroup.parseFrom(data);
            if (null == result) {
                throw new InvalidProtocolBufferException("result is null");
            }
        } catch (InvalidProtocolBufferException e) {
            if (null != callback) {
                callback.onError(new GeneralError(e));
            }
            return;
        }
        PacketLogger.logObjectBytes(data, false, result.toString());

        // The group is saved before onResult, so the listener sees the database already updated.
        publishGroup(result);

        if (null != callback) {
            //noinspection unchecked
            callback.onResult(result);
        }
    }

    private static void publishGroup(Center.EditGroup result) {
        // The numeric group id is stored as its decimal string, so id 12 becomes "12".
        String id = String.valueOf(result.getGroupid());
        String name = result.getGroupname();
        DeviceGroup group = new DeviceGroup(id, name);
        DeviceDatabase.saveGroup(group);

    }

    public static void handleResultMsg(byte[] data, Center.ResultMsg msg) {
        // This method uses the same key as handleResponse, so onResult may get either an EditGroup
        // or a ResultMsg.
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
