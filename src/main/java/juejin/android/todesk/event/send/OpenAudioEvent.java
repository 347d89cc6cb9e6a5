/*
 * Wraps an int open-audio value in an AudioEvent inside ClientToHost, then encrypts it and frames
 * it with a 4-byte length and type byte 102 for sending to the host.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

public class OpenAudioEvent extends ProtoMessage {

    private int audioOpen;

    /**
     * The int is kept as given and copied unchanged into the AudioEvent; no range is checked here.
     */
    public OpenAudioEvent(int i) {
        audioOpen = i;
    }

    /**
     * Sends the value given to audioEvent.
     */
    public static ByteBuffer encodePacket(OpenAudioEvent audioEvent) {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Session.AudioEvent.Builder audioEventBuilder = Session.AudioEvent.newBuilder();
        audioEventBuilder.setOpenAudio(audioEvent.audioOpen);
        clientToHostBuilder.setAudioEvent(audioEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // With 20 encrypted bytes the buffer holds 25 bytes and begins with the length 21.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }
}
