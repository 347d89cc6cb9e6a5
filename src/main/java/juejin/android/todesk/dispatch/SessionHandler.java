/*
 * Sends an auth request to the controlled-side host and handles its encrypted replies under a
 * single callback key. sendAuthRequest stores the callback, then connects and sends on a new
 * thread. handleResponse skips a 4-byte header, decrypts the rest with SodiumCrypto, parses a
 * HostToClient and passes it to onResult. handleForwardMsg passes already-parsed ForwardMsg
 * packets to the same callback, so the listener receives either type.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.AuthRequestMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class SessionHandler {

    private static String messageKey = ActionKeys.forward66;

    public static void sendAuthRequest(AuthRequestMessage authRequest, ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // The callback is registered before the send, so the encrypted reply can find it.
                CallbackRegistry.register(messageKey, callback);

                SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(), ControlledConnection.getPort(), callback);
                if (socketChannel != null) {
                    ByteBuffer toSend = AuthRequestMessage.encode(authRequest);
                    SocketManager.sendData(socketChannel, toSend, callback);
                }
            }
        }.start();
    }

    public static void handleResponse(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data);
        // Reading the int moves the buffer past the 4-byte header, and the rest is the encrypted
        // payload; 52 bytes of data leave 48 to decrypt.
        int length = bb.getInt();

        byte[] toDecrypt = new byte[data.length - 4];
        bb.get(toDecrypt);
        // Decryption happens before the callback check, so it runs even when nobody is listening.
        byte[] decodedData = SodiumCrypto.decrypt(toDecrypt);

        ResultCallback callback = CallbackRegistry.get(messageKey);

        if (null != callback) {
            Session.HostToClient result = null;
            try {
                // A null decryption result skips parsing and goes to onError, just like a
                // malformed message.
                result = null == decodedData ? null : Session.HostToClient.parseFrom(decodedData);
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
