/*
 * Sends a device-edit request to the host and port from ConnectionManager and applies the
 * EditMachine reply locally. sendMachineEdit stores the callback, then connects and sends on a new
 * thread. handleResponse parses the reply, converts it with ControlledDeviceBean.fromEditMachine,
 * saves it in DeviceDatabase, then notifies the callback. The save runs whether or not a callback
 * is stored. handleResultMsg passes ResultMsg packets to the same callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model.request.EditMachineMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;

public class MachineEditHandler {

    private static String messageKey = ActionKeys.editDeviceResult;

    public static void sendMachineEdit(EditMachineMessage editMachine, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The callback is stored before the send, so a quick reply still finds it.
                CallbackRegistry.register(messageKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();
                SocketChannel socketChannel = SocketManager.connect(host, port, callback);
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = EditMachineMessage.encode(editMachine);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    public static void handleResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(messageKey);

        // Parsing runs even without a callback, since the device is saved regardless. A parse
        // error is reported only when a callback is stored.
        Center.EditMachine result = null;
        try {
            result = Center.EditMachine.parseFrom(data);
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

        // Saving before onResult means the listener sees the updated device already stored.
        publishMachine(result);

        if (null != callback) {
            //noinspection unchecked
            callback.onResult(result);
        }
    }

    private static void publishMachine(Center.EditMachine editMachine) {
        ControlledDeviceBean controlledDevice = ControlledDeviceBean.fromEditMachine(editMachine);
        DeviceDatabase.saveDevice(controlledDevice);
    }

    public static void handleResultMsg(byte[] data, Center.ResultMsg msg) {
        // This method uses the same key as handleResponse, so onResult may receive an EditMachine
        // or a ResultMsg.
        ResultCallback callback = CallbackRegistry.get(messageKey);
        if (null != callback) {
            PacketLogger.logObjectBytes(data, false, msg.toString());
            callback.onResult(msg);
        }
    }

    /**
     * After this call, replies are still parsed and saved, but no one is notified.
     */
    public static void unregister() {
        CallbackRegistry.unregister(messageKey);
    }
}
