/*
 * Sends typed text to the host as a TextEvent with a fixed UTF-8 plain-text MIME type inside
 * ClientToHost. The message is serialized, encrypted with SodiumCrypto and framed with a 4-byte
 * length and type byte 102. The layout matches the clipboard event, but the text goes in the
 * text-event field.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Protocol;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class TextInputEvent extends ProtoMessage {

    private String text;

    public TextInputEvent(String text) {
        this.text = text;
    }

    public static ByteBuffer encodePacket(TextInputEvent textInputEvent) {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Protocol.TextEvent.Builder textEventBuilder = Protocol.TextEvent.newBuilder();
        String mimeType = "text/plain;charset=UTF-8";
        // Both the MIME type and the text are converted with the toByteString helper inherited
        // from ProtoMessage.
        textEventBuilder.setMimeTypeBytes(toByteString(mimeType));
        textEventBuilder.setData(toByteString(textInputEvent.text));
        clientToHostBuilder.setTextEvent(textEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // With 50 encrypted bytes the buffer is 55 bytes long and its length prefix is 51. flip
        // afterwards makes it readable from the start.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
