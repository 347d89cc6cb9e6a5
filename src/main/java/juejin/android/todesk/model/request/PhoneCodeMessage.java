/*
 * Encodes the given phone number as a PhoneCode payload framed with a 4-byte length and type byte
 * 3.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;

public class PhoneCodeMessage extends ProtoMessage {

    private String phonenum;

    public PhoneCodeMessage(String phonenum) {
        this.phonenum = phonenum;
    }

    public static ByteBuffer encode(PhoneCodeMessage message) {
        Center.PhoneCode.Builder builder = Center.PhoneCode.newBuilder();
        builder.setPhonenum(message.phonenum);
        Center.PhoneCode phoneCode = builder.build();

        byte[] bytes = phoneCode.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length + 5);
        // A 13-byte payload gives a prefix of 14 and an 18-byte buffer.
        buffer.putInt(bytes.length + 1);
        buffer.put((byte) 3);
        buffer.put(bytes);
        buffer.flip();

        PacketLogger.logObjectBytes(bytes, true, phoneCode.toString());

        return buffer;
    }
}
