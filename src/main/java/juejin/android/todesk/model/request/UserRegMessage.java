/*
 * Encodes an account registration from a phone number, phone code, password and user name into a
 * UserReg payload framed with a 4-byte big-endian length and type byte 4.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class UserRegMessage extends ProtoMessage {

    private String phonenum;

    private String phonecode;

    private String password;

    private String username;

    public UserRegMessage(String phoneNumber, String phoneCode, String password, String userName) {
        this.phonenum = phoneNumber;
        this.phonecode = phoneCode;
        this.password = password;
        this.username = userName;
    }

    public static ByteBuffer encode(UserRegMessage message) {
        Center.UserReg.Builder builder = Center.UserReg.newBuilder();
        // Each argument must be non-null, because protobuf string setters throw
        // NullPointerException on null.
        builder.setPhonenum(message.phonenum);
        builder.setPhonecode(message.phonecode);
        builder.setPassword(message.password);
        builder.setUsername(message.username);
        Center.UserReg userReg = builder.build();

        byte[] bytes = userReg.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 4);
        buffer.put(bytes);
        buffer.flip();

        // Password and phone code are cleared only in the logged copy, so the logged bytes and the
        // sent bytes differ.
        Center.UserReg logged = userReg.toBuilder().clearPassword().clearPhonecode().build();
        PacketLogger.logObjectBytes(logged.toByteArray(), true, logged.toString());

        return buffer;
    }
}
