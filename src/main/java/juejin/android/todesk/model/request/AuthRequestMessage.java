/*
 * Builds the encrypted authentication request sent under type 102. The field initializers read the
 * client id, fd number, connection id, remote id and app version when the object is created, so an
 * instance carries the values current at construction, not at encoding. encode wraps them in an
 * AuthRequest inside a ClientToHost, encrypts the serialized bytes and frames the ciphertext
 * behind a 4-byte length.
 */
package juejin.android.todesk.model.request;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;

import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;
import zxm.util.AppLaunchTracker;
import zxm.util.NumberUtil;

public class AuthRequestMessage extends ProtoMessage {
    private ByteString clientname = toByteString(AccountPrefs.getClientId());
    private int fdnum = AccountPrefs.getFdNum();
    /**
     * The connection id is sent in the password field and is cleared from the logged text.
     */
    private ByteString password = toByteString(ControlledConnection.getConnectionId());
    private ByteString username = toByteString(ControlledConnection.getRemoteId());
    private ByteString version = toByteString(AppLaunchTracker.appInfo.getVersionName());

    public static ByteBuffer encode(AuthRequestMessage message) {
        Session.ClientToHost.Builder builder = Session.ClientToHost.newBuilder();
        Session.AuthRequest.Builder authBuilder = Session.AuthRequest.newBuilder();

        authBuilder.setClientname(message.clientname);
        authBuilder.setFdnum(NumberUtil.encode(NumberUtil.intToBytes(message.fdnum)));
        authBuilder.setPassword(message.password);
        authBuilder.setUsername(message.username);
        authBuilder.setVersion(message.version);

        Session.AuthRequest authRequest = authBuilder.build();
        builder.setAuthRequest(authRequest);
        Session.ClientToHost clientToHost = builder.build();

        // The frame length comes from the encrypted bytes, so a 40-byte ciphertext gives a 45-byte
        // buffer whose prefix reads 41.
        byte[] clientToHostBytes = SodiumCrypto.encrypt(clientToHost.toByteArray());
        ByteBuffer buffer = ByteBuffer.allocate(clientToHostBytes.length + 5);
        buffer.putInt(clientToHostBytes.length + 1);
        buffer.put((byte) 102); // 消息类型
        buffer.put(clientToHostBytes);
        buffer.flip();

        Session.ClientToHost logged = clientToHost.toBuilder()
                .setAuthRequest(authRequest.toBuilder().clearPassword().build())
                .build();
        PacketLogger.logObjectBytes(clientToHostBytes, true, logged.toString());

        return buffer;
    }
}
