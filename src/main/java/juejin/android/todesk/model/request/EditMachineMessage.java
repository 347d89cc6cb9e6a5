/*
 * Encodes changes to a saved machine by putting the id, pass, remark, group and name into an
 * EditMachine payload behind a 4-byte length and type byte 22, with the same layout as the add
 * request.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class EditMachineMessage extends ProtoMessage {
    private String id;

    private String pass;

    private String mark;

    private String groupid;

    private String text;

    public EditMachineMessage(String id, String pass, String mark, String groupid, String text) {
        this.id = id;
        this.pass = pass;
        this.mark = mark;
        this.groupid = groupid;
        this.text = text;
    }

    public static ByteBuffer encode(EditMachineMessage message) {
        Center.EditMachine.Builder builder = Center.EditMachine.newBuilder();
        builder.setId(message.id);
        builder.setPass(message.pass);
        builder.setMark(message.mark);
        // groupid arrives as text, such as "3", and is parsed to 3; non-numeric text throws
        // NumberFormatException.
        builder.setGroupid(Integer.parseInt(message.groupid));
        builder.setText(message.text);
        Center.EditMachine editMachine = builder.build();

        byte[] bytes = editMachine.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 22);
        buffer.put(bytes);
        buffer.flip();

        // Only the pass is cleared for logging, so the logged bytes can differ from those
        // returned.
        Center.EditMachine logged = editMachine.toBuilder().clearPass().build();
        PacketLogger.logObjectBytes(logged.toByteArray(), true, logged.toString());

        return buffer;
    }
}
