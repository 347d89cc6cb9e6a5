/*
 * Encodes a request to delete the group with the given integer id as a DelGroup payload behind a
 * 4-byte length and type byte 18.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class DelGroupMessage extends ProtoMessage {

    private int groupid;

    public DelGroupMessage(int groupId) {
        this.groupid = groupId;
    }

    public static ByteBuffer encode(DelGroupMessage message) {
        Center.DelGroup.Builder builder = Center.DelGroup.newBuilder();
        builder.setGroupid(message.groupid);
        Center.DelGroup delGroup = builder.build();

        byte[] bytes = delGroup.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        // The length counts the type byte plus the payload, so a 2-byte payload gives 3 here and a
        // 7-byte buffer.
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 18);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, delGroup.toString());

        return buffer;
    }
}
