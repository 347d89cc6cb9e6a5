/*
 * Encodes a Connect request for the remote id held by ControlledConnection, with an empty pass,
 * framed with a 4-byte length and type byte 9.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.util.PacketLogger;

public class ConnectMessage extends ProtoMessage {
    /**
     * Read when the message is constructed, so an instance keeps the remote id current at that
     * moment.
     */
    private String id = ControlledConnection.getRemoteId();
    private String pass = "";

    public static ByteBuffer encode(ConnectMessage message) {
        Center.Connect.Builder builder = Center.Connect.newBuilder();
        builder.setId(message.id);
        builder.setPass(message.pass);
        Center.Connect connect = builder.build();

        byte[] bytes = connect.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 9);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, connect.toString());

        return buffer;
    }
}
