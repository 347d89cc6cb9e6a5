/*
 * Encodes a logout that carries the fd number saved in AccountPrefs, read at construction, as a
 * UserLogout payload framed with a 4-byte length and type byte 6.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class UserLogoutMessage extends ProtoMessage {

    private int fdnum = AccountPrefs.getFdNum();

    public static ByteBuffer encode(UserLogoutMessage message) {
        Center.UserLogout.Builder builder = Center.UserLogout.newBuilder();
        // Unlike the auth request, the fd number goes in as a plain int rather than through
        // NumberUtil.
        builder.setFdnum(message.fdnum);
        Center.UserLogout userLogout = builder.build();

        byte[] bytes = userLogout.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 6);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, userLogout.toString());

        return buffer;
    }
}
