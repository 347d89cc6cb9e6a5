/*
 * Encodes an account login from the phone number and password stored in AccountPrefs, read when
 * the message is created, as a UserLogin payload framed with a 4-byte length and type byte 5.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class UserLoginMessage extends ProtoMessage {

    private String phonenum = AccountPrefs.getPhone();

    private String password = AccountPrefs.getPassword();

    public static ByteBuffer encode(UserLoginMessage message) {
        Center.UserLogin.Builder builder = Center.UserLogin.newBuilder();
        // Null stored values make the protobuf setters throw.
        builder.setPhonenum(message.phonenum);
        builder.setPassword(message.password);
        Center.UserLogin userLogin = builder.build();

        byte[] bytes = userLogin.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 5);
        buffer.put(bytes);
        buffer.flip();

        // The logged copy drops the password; the returned buffer still contains it.
        Center.UserLogin logged = userLogin.toBuilder().clearPassword().build();
        PacketLogger.logObjectBytes(logged.toByteArray(), true, logged.toString());

        return buffer;
    }
}
