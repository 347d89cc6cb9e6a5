/*
 * Sends a forward-fd request to the controlled-side host and routes its replies to one callback
 * shared under the forward-fd key. sendForwardFd stores the callback, then connects and sends on a
 * new thread. handleResponse later parses ForwardFd replies, and handleForwardMsg passes
 * already-parsed ForwardMsg packets to that same callback, so onResult can receive either type.
 * Only the callback most recently stored under the key is reached, and unregister clears it.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.ForwardMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.util.PacketLogger;

public class ForwardFdHandler {

    private static String messageKey = ActionKeys.forwardFd;

    public static void sendForwardFd(ForwardMessage forwardFd, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The callback is stored before connecting, so a reply that arrives right after
                // the send already finds it.
                CallbackRegistry.register(messageKey, callback);

                SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(), ControlledConnection.getPort(), callback);
                // When connect returns null, nothing is sent, and the callback stays stored until
                // unregister.
                if (socketChannel != null) {
                    java.nio.ByteBuffer toSend = ForwardMessage.encode(forwardFd);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    public static void handleResponse(byte[] data) {
        ResultCallback callback = CallbackRegistry.get(messageKey);
        if (null != callback) {
            ForwardOuterClass.ForwardFd result = null;
            try {
                result = ForwardOuterClass.ForwardFd.parseFrom(data);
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


    public static void handleForwardMsg(byte[] data, ForwardOuterClass.ForwardMsg msg) {
        // This method shares its key with handleResponse, so the listener must check whether
        // onResult got a ForwardFd or a ForwardMsg.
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
