/*
 * Turns clipboard text into an outgoing host packet. The text and a fixed UTF-8 plain-text MIME
 * type go into a ClipboardEvent inside a ClientToHost message. That message is serialized,
 * encrypted with SodiumCrypto and framed into a ByteBuffer.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Protocol;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class ClipboardTextEvent extends ProtoMessage {
    private String clipboardText;

    public ClipboardTextEvent(String clipboardText) {
        this.clipboardText = clipboardText;
    }

    public static ByteBuffer encodePacket(ClipboardTextEvent clipboardEvent) {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Protocol.ClipboardEvent.Builder clipboardEventBuilder = Protocol.ClipboardEvent.newBuilder();
        String mimeType = "text/plain;charset=UTF-8";
        // The MIME type and the text itself both pass through the toByteString conversion
        // inherited from ProtoMessage.
        clipboardEventBuilder.setMimeTypeBytes(toByteString(mimeType));
        clipboardEventBuilder.setData(toByteString(clipboardEvent.clipboardText));
        clientToHostBuilder.setClipboardEvent(clipboardEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // The frame holds a 4-byte big-endian length, the type byte 102 and then the ciphertext.
        // The length counts the type byte plus the ciphertext: 40 encrypted bytes give a 45-byte
        // buffer whose prefix is 41.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        // flip sets the limit to the bytes written and resets the position to 0, so the caller can
        // send the buffer from its start.
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
