/*
 * Builds the encrypted packet that asks the host to close the fd number saved in AccountPrefs. The
 * packet carries a CloseEvent inside ClientToHost, framed with a length prefix and type byte 102
 * like the other outgoing events.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class CloseFdEvent extends ProtoMessage {
    private int fdNum;

    public CloseFdEvent() {
        // The number is captured when the event is constructed, not when it is encoded. It is -1
        // if nothing valid is stored.
        fdNum = AccountPrefs.getFdNum();
    }

    public static ByteBuffer encodePacket(CloseFdEvent closeFdEvent) {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Session.CloseEvent.Builder closeFdEventBuilder = Session.CloseEvent.newBuilder();
        closeFdEventBuilder.setFdnum(closeFdEvent.fdNum);
        clientToHostBuilder.setCloseEvent(closeFdEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // Length prefix is the ciphertext size plus one for the type byte: 30 encrypted bytes give
        // a 35-byte buffer with prefix 31.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
