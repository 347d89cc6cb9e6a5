/*
 * Encodes a request to add a machine by putting the five constructor strings into a protobuf
 * AddMachine, framed with a 4-byte length and type byte 7, and logs a copy with the password
 * cleared.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class AddMachineMessage extends ProtoMessage {
    private String id;
    private String pass;
    private String mark;
    private String groupid;
    private String text;

    public AddMachineMessage(String machineId, String password, String remark, String groupId, String name) {
        this.id = machineId;
        this.pass = password;
        this.mark = remark;
        this.groupid = groupId;
        this.text = name;
    }

    public static ByteBuffer encode(AddMachineMessage message) {
        Center.AddMachine.Builder builder = Center.AddMachine.newBuilder();
        builder.setId(message.id);
        builder.setPass(message.pass);
        builder.setMark(message.mark);
        // groupid is kept as text but sent as an int, so a non-numeric or null value makes
        // Integer.parseInt throw before any bytes are built.
        builder.setGroupid(Integer.parseInt(message.groupid));
        builder.setText(message.text);
        Center.AddMachine addMachine = builder.build();

        byte[] bytes = addMachine.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 7);
        buffer.put(bytes);
        buffer.flip();

        // The logged bytes come from this copy, so they can differ from the payload placed in the
        // buffer.
        Center.AddMachine logged = addMachine.toBuilder().clearPass().build();
        PacketLogger.logObjectBytes(logged.toByteArray(), true, logged.toString());

        return buffer;
    }
}
