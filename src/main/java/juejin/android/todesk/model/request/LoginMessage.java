/*
 * Encodes the device login: initializers capture the client kind ANDROID, the app version, the MAC
 * address and the client id, and encode places them in a Login payload framed with a 4-byte length
 * and type byte 1.
 */
package juejin.android.todesk.model.request;

import java.nio.ByteBuffer;

import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.PacketLogger;
import zxm.util.AppLaunchTracker;
import zxm.util.DeviceUtils;

public class LoginMessage extends ProtoMessage {

    private Center.Login.Clients client = Center.Login.Clients.ANDROID;

    /**
     * All four values are read once per instance, so a new message must be created to pick up
     * changed settings.
     */
    private String version = AppLaunchTracker.appInfo.getVersionName();

    private String mac = DeviceUtils.getMacAddress();

    private String pcname = AccountPrefs.getClientId();

    public static ByteBuffer encode(LoginMessage message) {
        Center.Login.Builder builder = Center.Login.newBuilder();
        builder.setClient(message.client);
        builder.setVersion(message.version);
        builder.setMac(message.mac);
        builder.setPcname(message.pcname);
        Center.Login login = builder.build();

        byte[] loginBytes = login.toByteArray();
        ByteBuffer buffer = ByteBuffer.allocate(loginBytes.length + 5);
        buffer.putInt(loginBytes.length + 1);
        buffer.put((byte) 1);
        buffer.put(loginBytes);
        buffer.flip();

        PacketLogger.logObjectBytes(loginBytes, true, login.toString());

        return buffer;
    }
}
