/*
 * Carries the id of the screen to switch to, sent as a Screen message in the screen-event field of
 * ClientToHost. The message is encrypted and framed with a 4-byte length and type byte 102.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class ScreenSwitchEvent extends ProtoMessage {

    private long screenId;

    /**
     * The long id is copied unchanged into Screen.id when encoded.
     */
    public ScreenSwitchEvent(long screenId) {
        this.screenId = screenId;
    }

    public static ByteBuffer encodePacket(ScreenSwitchEvent screenSwitchEvent) {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Session.Screen.Builder screenBuilder = Session.Screen.newBuilder();
        screenBuilder.setId(screenSwitchEvent.screenId);
        clientToHostBuilder.setScreenEvent(screenBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // With 12 encrypted bytes the buffer is 17 bytes long and its length prefix is 13.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
