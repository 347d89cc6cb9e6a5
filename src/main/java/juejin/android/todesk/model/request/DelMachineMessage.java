/*
 * Encodes a request to remove the machine with the given id as a DelMachine payload framed with a
 * 4-byte length and type byte 21.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class DelMachineMessage extends ProtoMessage {
    private String id;

    public DelMachineMessage(String id) {
        this.id = id;
    }

    public static ByteBuffer encode(DelMachineMessage message) {
        Center.DelMachine.Builder builder = Center.DelMachine.newBuilder();
        builder.setId(message.id);
        Center.DelMachine delMachine = builder.build();

        byte[] bytes = delMachine.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 21);
        buffer.put(bytes);
        // flip moves the position back to 0 and sets the limit at the written end, so the caller
        // reads the whole frame.
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, delMachine.toString());

        return buffer;
    }
}
