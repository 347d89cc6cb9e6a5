/*
 * Encodes a password change from a phone number, phone code and new password into a protobuf
 * Changepass framed with a 4-byte length and type byte 23.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class ChangePassMessage extends ProtoMessage {

    private String phonenum;

    private String phonecode;

    private String password;

    public ChangePassMessage(String phonenum, String phonecode, String password) {
        this.phonenum = phonenum;
        this.phonecode = phonecode;
        this.password = password;
    }

    public static ByteBuffer encode(ChangePassMessage message) {
        Center.Changepass.Builder builder = Center.Changepass.newBuilder();
        // Protobuf string setters throw NullPointerException on null, so every constructor
        // argument must be non-null.
        builder.setPhonenum(message.phonenum);
        builder.setPhonecode(message.phonecode);
        builder.setPassword(message.password);
        Center.Changepass changepass = builder.build();

        byte[] bytes = changepass.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 23);
        buffer.put(bytes);
        buffer.flip();

        // Both the password and the phone code are removed only from the logged copy; the returned
        // buffer still carries them.
        Center.Changepass logged = changepass.toBuilder().clearPassword().clearPhonecode().build();
        PacketLogger.logObjectBytes(logged.toByteArray(), true, logged.toString());

        return buffer;
    }
}
