/*
 * Encodes a group rename by putting the id and new name into an EditGroup payload, framed with a
 * 4-byte big-endian length and type byte 19, and logs the payload as sent.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class EditGroupMessage extends ProtoMessage {

    private int groupid;

    private String groupname;

    public EditGroupMessage(int groupId, String groupName) {
        this.groupname = groupName;
        this.groupid = groupId;
    }

    public static ByteBuffer encode(EditGroupMessage message) {
        Center.EditGroup.Builder builder = Center.EditGroup.newBuilder();
        builder.setGroupid(message.groupid);
        // A null name makes the protobuf setter throw before any frame is built.
        builder.setGroupname(message.groupname);
        Center.EditGroup editGroup = builder.build();

        byte[] bytes = editGroup.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 19);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, editGroup.toString());

        return buffer;
    }
}
