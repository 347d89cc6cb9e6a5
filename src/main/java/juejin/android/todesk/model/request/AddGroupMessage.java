/*
 * Builds the framed request for a new device group: encode fills a protobuf AddGroup from the
 * message, then writes a 4-byte big-endian length, type byte 17 and the payload, and logs the
 * payload as sent.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class AddGroupMessage extends ProtoMessage {

    /**
     * Keeps its default 0, since the constructor sets only the name.
     */
    private int groupid;

    private String groupname;

    public AddGroupMessage(String groupName) {
        this.groupname = groupName;
    }

    public static ByteBuffer encode(AddGroupMessage message) {
        Center.AddGroup.Builder builder = Center.AddGroup.newBuilder();
        builder.setGroupid(message.groupid);
        builder.setGroupname(message.groupname);
        Center.AddGroup addGroup = builder.build();

        byte[] bytes = addGroup.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 17);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, addGroup.toString());

        return buffer;
    }
}
