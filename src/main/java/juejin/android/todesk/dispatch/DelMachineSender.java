/*
 * Sends a delete-machine request to the central server and routes the reply back. send registers
 * the callback under deleteDeviceResult, then opens a channel to ConnectionManager's host and port
 * on a new thread and writes the encoded DelMachineMessage. onResponse parses the reply into
 * Center.DelMachine, logs it, deletes the device by id from DeviceDatabase and then hands the
 * result on; onResultMsg forwards a server message to the same callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.DelMachineMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;

public class DelMachineSender {
    /**
     * One key serves every delete-machine request, so a new send finishes and replaces any
     * callback still waiting.
     */
    private static String resultKey = ActionKeys.deleteDeviceResult;

    public static void send(final DelMachineMessage message, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Registered before the connect, so the callback is present even if the reply
                // arrives at once.
                CallbackRegistry.register(resultKey, callback);

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = DelMachineMessage.encode(message);
                    SocketManager.sendData(channel, bytes, callback);
                }
            }

        }.start();

    }

    public static void onResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        Center.DelMachine result;
        try {
            result = Center.DelMachine.parseFrom(data);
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

        // The device is deleted whether or not a callback is registered.
        removeMachine(result);

        if (callback != null) {
            callback.onResult(result);
        }

    }

    private static void removeMachine(Center.DelMachine result) {
        DeviceDatabase.deleteDevice(result.getId());
    }

    /**
     * A ResultMsg arrives through onResult, so callbacks must check the result's type; without a
     * callback, it is neither logged nor delivered.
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
