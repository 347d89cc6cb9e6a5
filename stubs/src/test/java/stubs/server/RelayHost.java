/*
 * Stand-in for the product's relay server and for the remote computer being controlled behind it:
 * it checks the connect certificate and the device password, streams a generated screen (two
 * screens) and an Opus tone, and keeps every input event it receives. Part of StandInServers.
 */
package stubs.server;

import com.google.protobuf.ByteString;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.XChaCha20Poly1305;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusException;
import juejin.android.todesk.proto.ForwardOuterClass;
import juejin.android.todesk.proto.Protocol;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.SessionKeyDeriver;

final class RelayHost {

    private static final int RATE = 48000;
    private static final int CHANNELS = 2;
    private static final int FRAME = RATE / 50; // 20 ms of samples per channel
    private static final Session.ScreenList SCREENS = Session.ScreenList.newBuilder()
            .addScreen(Session.Screen.newBuilder().setId(1).setTitle("屏幕1").setX(0).setY(0))
            .addScreen(Session.Screen.newBuilder().setId(2).setTitle("屏幕2").setX(1280).setY(0))
            .build();
    private static final int[][] SIZES = {{1280, 720}, {1024, 768}};

    private final List<Session.ClientToHost> received = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    volatile long currentScreen = 1;

    List<Session.ClientToHost> received() {
        return StandInServers.copy(received);
    }

    /** One client link: Forward, then the encrypted session with the remote computer. */
    void serve(StandInServers.Link link) throws IOException {
        String deviceId = null;
        CenterServer.Host host = null;
        Stream stream = null;
        try {
            while (link.read()) {
                if (link.cmd == 1) {
                    deviceId = StandInServers.center.takeCertificate(
                            ForwardOuterClass.Forward.parseFrom(link.payload).getCer());
                    if (deviceId == null) {
                        link.send(3, ForwardOuterClass.ForwardMsg.newBuilder().setIdmsg(1).setMsg("连接证书无效")
                                .build().toByteArray());
                        continue;
                    }
                    link.send(6, ForwardOuterClass.ForwardFd.newBuilder().setFdnum(StandInServers.center.newFd())
                            .build().toByteArray());
                    link.send(2, ForwardOuterClass.ForwardConnect.getDefaultInstance().toByteArray());
                } else if (link.cmd == 102) {
                    Session.ClientToHost event = Session.ClientToHost.parseFrom(open(link.payload));
                    received.add(event);
                    if (event.hasAuthRequest() && stream == null) {
                        Session.AuthResult.Status status = authorize(deviceId, event.getAuthRequest());
                        link.send(102, indexed(0, Session.HostToClient.newBuilder().setAuthResult(Session.AuthResult
                                .newBuilder().setStatus(status).setHostName("PC-" + deviceId)).build()));
                        if (status == Session.AuthResult.Status.SUCCESS) {
                            host = StandInServers.center.hosts.get(deviceId);
                            host.inSession = true;
                            currentScreen = 1;
                            stream = new Stream(link);
                            stream.start();
                        }
                    } else if (event.hasAudioEvent() && stream != null) {
                        stream.audio = event.getAudioEvent().getOpenAudio() == 1;
                    } else if (event.hasScreenEvent()) {
                        long id = event.getScreenEvent().getId();
                        if (id == 1 || id == 2) {
                            currentScreen = id;
                        }
                    } else if (event.hasCloseEvent()) {
                        return;
                    }
                } // 7 ForwardBreak: a heartbeat needs no answer
            }
        } finally {
            if (host != null) {
                host.inSession = false;
            }
            link.close();
        }
    }

    private static Session.AuthResult.Status authorize(String deviceId, Session.AuthRequest request) {
        CenterServer.Host host = deviceId == null ? null : StandInServers.center.hosts.get(deviceId);
        if (host == null || !host.online || !deviceId.equals(request.getUsername().toStringUtf8())) {
            return Session.AuthResult.Status.ACCESS_DENIED;
        }
        if (request.getVersion().isEmpty()) {
            return Session.AuthResult.Status.VERSION_ERR;
        }
        if (!host.password.equals(request.getPassword().toStringUtf8())) {
            return Session.AuthResult.Status.PASSWORD_ERR;
        }
        return host.inSession ? Session.AuthResult.Status.SESSION_DENIED : Session.AuthResult.Status.SUCCESS;
    }

    /** The host's frames 101 and 102: a big-endian index, then the envelope. */
    private byte[] indexed(int index, Session.HostToClient message) {
        byte[] sealed = seal(message.toByteArray());
        return ByteBuffer.allocate(4 + sealed.length).putInt(index).put(sealed).array();
    }

    /** Streams frames 101 every 100 ms until the link closes. */
    private final class Stream extends Thread {
        private final StandInServers.Link link;
        private int index = 1;
        private int frame;
        volatile boolean audio;
        private OpusEncoder encoder;
        private long sample;

        Stream(StandInServers.Link link) {
            super("remote-screen");
            this.link = link;
        }

        @Override
        public void run() {
            try {
                send(Session.HostToClient.newBuilder().setScreenListEvent(SCREENS).build());
                while (link.isOpen()) {
                    send(Session.HostToClient.newBuilder().setVideoPacket(video()).build());
                    if (audio) {
                        send(Session.HostToClient.newBuilder().setAudioPacket(tone()).build());
                    } else {
                        encoder = null;
                    }
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException | OpusException e) {
                link.close();
            }
        }

        private void send(Session.HostToClient message) throws IOException {
            link.send(101, indexed(index++, message));
        }

        /** A small frame of generated bytes standing in for the remote screen's picture. */
        private Protocol.VideoPacket video() {
            int screen = (int) currentScreen - 1;
            byte[] data = new byte[200];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (frame + i * (screen + 1));
            }
            frame++;
            return Protocol.VideoPacket.newBuilder().setData(ByteString.copyFrom(data))
                    .setScreenRect(Protocol.Rect.newBuilder().setX(SCREENS.getScreen(screen).getX())
                            .setWidth(SIZES[screen][0]).setHeight(SIZES[screen][1]))
                    .build();
        }

        /** 100 ms of a 440 Hz tone as five Opus packets; the first packet after opening names the format. */
        private Session.AudioPacket tone() throws OpusException {
            Session.AudioPacket.Builder packet = Session.AudioPacket.newBuilder();
            if (encoder == null) {
                encoder = new OpusEncoder(RATE, CHANNELS, OpusApplication.OPUS_APPLICATION_AUDIO);
                packet.setAudioFormat(Session.AudioFormat.newBuilder().setNSamplesPerSec(RATE).setNChannels(CHANNELS));
            }
            short[] pcm = new short[FRAME * CHANNELS];
            byte[] out = new byte[1275];
            for (int f = 0; f < 5; f++) {
                for (int i = 0; i < FRAME; i++, sample++) {
                    short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / RATE));
                    pcm[2 * i] = v;
                    pcm[2 * i + 1] = v;
                }
                int n = encoder.encode(pcm, 0, FRAME, out, 0, out.length);
                packet.addData(ByteString.copyFrom(out, 0, n));
            }
            return packet.build();
        }
    }

    // ---- the envelope: 32 clear key bytes K, then XChaCha20-Poly1305 (key from K, zero nonce) ----

    byte[] seal(byte[] plain) {
        byte[] k = new byte[32];
        random.nextBytes(k);
        byte[] cipher;
        try {
            cipher = aead(true, k, plain);
        } catch (InvalidCipherTextException e) {
            throw new AssertionError(e);
        }
        return ByteBuffer.allocate(32 + cipher.length).put(k).put(cipher).array();
    }

    static byte[] open(byte[] envelope) throws IOException {
        byte[] k = new byte[32];
        ByteBuffer.wrap(envelope).get(k);
        byte[] cipher = new byte[envelope.length - 32];
        System.arraycopy(envelope, 32, cipher, 0, cipher.length);
        try {
            return aead(false, k, cipher);
        } catch (InvalidCipherTextException e) {
            throw new IOException("the envelope does not open", e);
        }
    }

    private static byte[] aead(boolean encrypt, byte[] k, byte[] in) throws InvalidCipherTextException {
        XChaCha20Poly1305 aead = new XChaCha20Poly1305();
        aead.init(encrypt, new AEADParameters(new KeyParameter(SessionKeyDeriver.deriveSessionKey(k)), 128, new byte[24]));
        byte[] out = new byte[aead.getOutputSize(in.length)];
        aead.doFinal(out, aead.processBytes(in, 0, in.length, out, 0));
        return out;
    }
}
