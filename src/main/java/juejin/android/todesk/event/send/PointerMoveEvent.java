/*
 * Encodes a pointer position and button mask as a PointerEvent inside ClientToHost. The message is
 * encrypted with SodiumCrypto and framed with a 4-byte length and type byte 102 for sending to the
 * host.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Protocol;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class PointerMoveEvent extends ProtoMessage {

    /**
     * Values are copied into the PointerEvent as they are, with no scaling, clamping or range
     * checks in this class.
     */
    int x, y, mask;

    public PointerMoveEvent(int x, int y, int mask) {
        this.x = x;
        this.y = y;
        this.mask = mask;
    }

    public static ByteBuffer encodePacket(PointerMoveEvent pointerEvent) {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Protocol.PointerEvent.Builder pointerEventBuilder = Protocol.PointerEvent.newBuilder();
        pointerEventBuilder.setX(pointerEvent.x);
        pointerEventBuilder.setY(pointerEvent.y);
        pointerEventBuilder.setMask(pointerEvent.mask);
        clientToHostBuilder.setPointerEvent(pointerEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // The frame is the length prefix (ciphertext size plus one), the type byte, then the
        // ciphertext. flip then readies the buffer for reading from position 0.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
