/*
 * Sends an add-machine request to the central server and routes the reply back. send registers the
 * callback under addDeviceResult, then opens a channel to ConnectionManager's host and port on a
 * new thread and writes the encoded AddMachineMessage. onResponse parses the bytes into
 * Center.AddMachine, logs them, stores the device and hands the result to the callback;
 * onResultMsg passes a server message to the same callback.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model.request.AddMachineMessage;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;

public class AddMachineSender {
    /**
     * All sends share this key, so a new send finishes and replaces the callback of any request
     * still waiting.
     */
    private static String resultKey = ActionKeys.addDeviceResult;

    public static void send(final AddMachineMessage message, final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // Registered before the connect, so a fast reply still finds the callback.
                CallbackRegistry.register(resultKey, callback);
                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = AddMachineMessage.encode(message);
                    SocketManager.sendData(channel, bytes, callback);
                }
            }

        }.start();

    }

    public static void onResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(resultKey);
        Center.AddMachine result;
        try {
            result = Center.AddMachine.parseFrom(data);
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

        // The device is stored whether or not a callback is registered.
        saveMachine(result);

        if (callback != null) {
            callback.onResult(result);
        }

    }

    private static void saveMachine(Center.AddMachine result) {
        // Converts the parsed reply into the device type that DeviceDatabase stores.
        DeviceDatabase.saveDevice(ControlledDeviceBean.fromAddMachine(result));
    }

    /**
     * A server message is delivered through onResult, so callers tell it apart from a
     * Center.AddMachine by its type.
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
