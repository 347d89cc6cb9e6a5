/*
 * Plays the center with a loopback ServerSocket and points the app at it through the
 * todesk.center.host and todesk.center.port system properties. Frames are a 4-byte big-endian
 * length counting the command byte and payload, then the command byte, then the protobuf payload.
 * startCenter accepts the app's connection and reads its Login, and loggedIn also answers with a
 * LoginResult. The tests check split and merged reads, a bad length, reconnects after a refused
 * connect or a reset, and that sendData finishes a pending connect and writes a large packet
 * whole. tearDown waits for the link to go idle and restores the properties so each test starts
 * from the same state.
 */
package juejin.android.todesk.proxy;

import static testing.MainLooper.waitFor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SocketManager's framing and reconnects on the center link, against a plain local socket as the center. */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    private ServerSocket server;
    private Socket link;
    private final AtomicInteger deviceChanges = new AtomicInteger();
    /**
     * The properties as they were before the test, put back in tearDown.
     */
    private final String host = System.getProperty("todesk.center.host");
    private final String port = System.getProperty("todesk.center.port");

    @Before
    public void setUp() throws Exception {
        // Counts deviceInfoChangedAction broadcasts, one per device update that was handled.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deviceChanges.incrementAndGet();
            }
        }, new IntentFilter(AppConstants.deviceInfoChangedAction));
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.close();
        if (link != null) link.close();
        // Closing both ends makes the app drop the link; waiting until it is no longer busy keeps
        // the next test from meeting a half-open link.
        waitFor(() -> !ConnectionManager.isBusy());
        restore("todesk.center.host", host);
        restore("todesk.center.port", port);
    }

    private static void restore(String key, String value) {
        // A property that was unset is cleared, since System.setProperty refuses a null value.
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    @Test
    public void frameSplitAcrossReads() throws Exception {
        startCenter();
        byte[] frame = frame(2, Center.LoginResult.newBuilder().setFdnum(4242).setId("acc-1").build().toByteArray());
        OutputStream out = link.getOutputStream();
        // Pieces are bytes 0–2, 2–6 and 6–end: one cut falls inside the length field and one just
        // after the command byte, and the 150 ms pauses keep them in separate reads.
        int[] cuts = {0, 2, 6, frame.length};
        for (int i = 0; i + 1 < cuts.length; i++) {
            out.write(frame, cuts[i], cuts[i + 1] - cuts[i]);
            out.flush();
            Thread.sleep(150);
        }
        // The fdnum 4242 can only be stored once the reader has joined the three pieces into one
        // frame.
        waitFor(() -> ConnectionManager.isConnected() && AccountPrefs.getFdNum() == 4242);
    }

    @Test
    public void severalFramesInOneRead() throws Exception {
        loggedIn();
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        for (String id : new String[]{"300000001", "300000002", "300000003"}) {
            frames.write(frame(24, Center.Tdonline.newBuilder().setId(id).setStatus(1).build().toByteArray()));
        }
        // Three Tdonline frames (command 24) in one write; each must be dispatched, giving three
        // broadcasts.
        link.getOutputStream().write(frames.toByteArray());
        waitFor(() -> deviceChanges.get() == 3);
        for (String id : new String[]{"300000001", "300000002", "300000003"}) {
            assertEquals("1", DeviceDatabase.getDevice(id).getIsOnline());
        }
    }

    @Test
    public void badLengthIsDroppedAndTheLinkGoesOn() throws Exception {
        loggedIn();
        OutputStream out = link.getOutputStream();
        // A length of 0 leaves no room for a command byte; the 300 ms pause keeps these bytes in
        // an earlier read than the valid frame.
        out.write(new byte[]{0, 0, 0, 0, 24, 1, 2, 3});
        out.flush();
        Thread.sleep(300);
        out.write(frame(24, Center.Tdonline.newBuilder().setId("300000009").setStatus(1).build().toByteArray()));
        // Exactly one broadcast: the bad frame produced none, and the next frame was parsed from
        // its own start.
        waitFor(() -> deviceChanges.get() == 1);
        assertEquals("1", DeviceDatabase.getDevice("300000009").getIsOnline());
        assertTrue(ConnectionManager.isConnected());
    }

    @Test
    public void centerDownAtFirstIsReachedOnceItComesBack() throws Exception {
        // Binding port 0 finds a free port; closing it leaves nothing listening there, so the
        // app's first connect is refused.
        ServerSocket probe = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        int port = probe.getLocalPort();
        probe.close();
        pointCenterAt(port);
        waitFor(() -> !ConnectionManager.isBusy()); // the first login failed
        // The app retries on the same port, so the server opened now receives the retry within the
        // 15 s accept timeout.
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(15000);
        link = server.accept(); // the 5 s retry
        readLogin(link);
    }

    @Test
    public void connectionResetReconnects() throws Exception {
        loggedIn();
        link.setSoLinger(true, 0);
        link.close(); // RST: the client's read fails
        // The app reconnects to the same server and logs in again.
        link = server.accept();
        readLogin(link);
    }

    @Test
    public void sendFinishesAPendingConnectAndWritesAWholeLargePacket() throws Exception {
        startCenter();
        // The peer's accept queue is full, so the connect stays pending until the SYN is sent
        // again (about 1 s later), once the queue has been emptied; the peer reads only later.
        ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        listener.setSoTimeout(15000);
        List<Socket> queued = new ArrayList<>();
        try {
            // Connects with a 300 ms timeout until one times out; every socket is kept so the
            // queue stays full.
            for (; ; ) {
                Socket next = new Socket();
                queued.add(next);
                next.connect(listener.getLocalSocketAddress(), 300);
            }
        } catch (SocketTimeoutException full) {
            // this one's SYN was dropped: the queue is full
        }
        SocketChannel channel = SocketChannel.open();
        channel.configureBlocking(false);
        // Non-blocking, so connect returns with the connection still pending when sendData gets
        // the channel.
        channel.connect(listener.getLocalSocketAddress());
        // 8 << 20 = 8,388,608 bytes; the header claims 8,388,604 bytes after the length, command
        // 102, and a 7 in the last byte shows whether the tail was written.
        byte[] packet = new byte[8 << 20];
        ByteBuffer.wrap(packet).putInt(packet.length - 4).put((byte) 102).put(packet.length - 1, (byte) 7);
        FutureTask<byte[]> peer = new FutureTask<>(() -> {
            // Accepts and closes the queued connections except the one that timed out, so the next
            // accept is the channel's.
            for (int i = 1; i < queued.size(); i++) listener.accept().close();
            try (Socket socket = listener.accept()) {
                socket.setSoTimeout(5000);
                // The peer waits before reading, so sendData cannot finish the 8 MB in one write
                // and must keep writing until everything is out.
                Thread.sleep(300);
                byte[] read = new byte[packet.length];
                new DataInputStream(socket.getInputStream()).readFully(read);
                return read;
            }
        });
        new Thread(peer).start();
        String[] outcome = new String[1];
        // sendData reports before it returns, since the outcome is checked right after; onError
        // stores the message so a failure shows why.
        SocketManager.sendData(channel, ByteBuffer.wrap(packet.clone()), new ResultCallback() {
            @Override
            public void onStart() {
                outcome[0] = "sent";
            }

            @Override
            public void onError(ErrorInfo error) {
                outcome[0] = error.message;
            }
        });
        assertEquals("sent", outcome[0]);
        assertArrayEquals(packet, peer.get());
        channel.close();
        listener.close();
    }

    private void loggedIn() throws Exception {
        startCenter();
        // Answers the Login with command 2, fdnum 7, and waits until the app counts the link as
        // connected.
        link.getOutputStream().write(frame(2, Center.LoginResult.newBuilder().setFdnum(7).setId("acc-7").build().toByteArray()));
        waitFor(ConnectionManager::isConnected);
    }

    /** A local center: the app is pointed at it and its Login frame is read. */
    private void startCenter() throws Exception {
        // Port 0 on loopback takes a free port; the 15 s accept timeout makes a missing connect
        // fail the test instead of hanging it.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        server.setSoTimeout(15000);
        pointCenterAt(server.getLocalPort());
        link = server.accept();
        readLogin(link);
    }

    private static void pointCenterAt(int port) throws Exception {
        // No login in flight, and no link left from the app start or an earlier test.
        waitFor(() -> !ConnectionManager.isBusy() || ConnectionManager.isConnected());
        // The current link is closed under its "host:port" key before the properties change.
        SocketManager.closeConnection(ConnectionManager.getHost() + ":" + ConnectionManager.getPort());
        System.setProperty("todesk.center.host", "127.0.0.1");
        System.setProperty("todesk.center.port", String.valueOf(port));
        // After these two calls the app is expected either to deliver a Login to the new port, or,
        // with nothing listening, to let its first login fail and the link go idle.
        ConnectionManager.connect();
        ConnectionManager.onDisconnected();
    }

    private static void readLogin(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The length counts the command byte too, so the payload is length - 1 bytes; command 1 is
        // Login and must come from the ANDROID client.
        int length = in.readInt();
        assertEquals(1, in.readByte());
        byte[] payload = new byte[length - 1];
        in.readFully(payload);
        assertEquals(Center.Login.Clients.ANDROID, Center.Login.parseFrom(payload).getClient());
    }

    private static byte[] frame(int cmd, byte[] payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // For a 10-byte payload this writes 00 00 00 0B, then the command, then the 10 bytes: 15
        // bytes in all.
        out.writeInt(payload.length + 1);
        out.writeByte(cmd);
        out.write(payload);
        return bytes.toByteArray();
    }

}
