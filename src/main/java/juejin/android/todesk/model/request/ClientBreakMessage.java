/*
 * Encodes a ClientBreak whose id is always 1 into a frame of a 4-byte big-endian length, type byte
 * 15 and the payload.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class ClientBreakMessage extends ProtoMessage {
    private int id = 1;

    public static ByteBuffer encode(ClientBreakMessage message) {
        Center.ClientBreak.Builder builder = Center.ClientBreak.newBuilder();
        builder.setId(message.id);
        Center.ClientBreak clientBreak = builder.build();

        byte[] bytes = clientBreak.toByteArray();
        // The five extra bytes hold the 4-byte length and the type byte.
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 15);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, clientBreak.toString());

        return buffer;
    }
}
