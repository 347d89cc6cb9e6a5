/*
 * Encodes a Forward request carrying the constructor's cer string, framed with a 4-byte big-endian
 * length and type byte 1, and logs the payload unchanged.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.util.PacketLogger;

public class ForwardMessage extends ProtoMessage {
    private String cer;

    public ForwardMessage(String cer) {
        this.cer = cer;
    }

    public static ByteBuffer encode(ForwardMessage message) {
        ForwardOuterClass.Forward.Builder builder = ForwardOuterClass.Forward.newBuilder();
        builder.setCer(message.cer);
        ForwardOuterClass.Forward forward = builder.build();

        byte[] bytes = forward.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        // Type 1 is also used by the login request, which carries a Center message rather than a
        // Forward one.
        buffer.put((byte) 1);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, forward.toString());

        return buffer;
    }
}
