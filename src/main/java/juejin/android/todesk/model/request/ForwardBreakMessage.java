/*
 * Encodes a ForwardBreak with the fixed id 1, framed with a 4-byte length and type byte 7.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.util.PacketLogger;

public class ForwardBreakMessage extends ProtoMessage {
    private int id = 1;

    public static ByteBuffer encode(ForwardBreakMessage message) {
        ForwardOuterClass.ForwardBreak.Builder builder = ForwardOuterClass.ForwardBreak.newBuilder();
        builder.setId(message.id);
        ForwardOuterClass.ForwardBreak forwardBreak = builder.build();

        byte[] bytes = forwardBreak.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        // This is the same type value as the add-machine request, but the payload here is a
        // Forward-protocol message, so the type byte alone does not tell the two apart.
        buffer.put((byte) 7);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, forwardBreak.toString());

        return buffer;
    }
}
