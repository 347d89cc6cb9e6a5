/*
 * Builds a stateless packet that sends ACTION_LOCK in an ActionEvent to the host, encrypted and
 * framed with a 4-byte length and type byte 102. The method is static and needs no instance, since
 * the event carries no data.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class LockScreenEvent extends ProtoMessage {
    public static ByteBuffer encodePacket() {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Session.ActionEvent.Builder actionEventBuilder = Session.ActionEvent.newBuilder();
        actionEventBuilder.setAction(Session.ActionEvent.Action.ACTION_LOCK);
        clientToHostBuilder.setActionEvent(actionEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // Allocates the ciphertext length plus four length bytes and one type byte. The written
        // prefix is the ciphertext length plus one.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
