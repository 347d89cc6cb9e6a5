/*
 * Stand-in for the product's servers (the center server, the relay, the update server) and for
 * the remote computer being controlled. It listens on 127.0.0.1 only and is started by the tests
 * in-process (start()/stop()) or alone by main().
 */
package stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import juejin.android.todesk.proto.Center;
import juejin.android.todesk.proto.Session;

public final class StandInServers {

    static final String HOST = "127.0.0.1";
    private static final String OWNER = "stubs.server.owner";

    static final CenterServer center = new CenterServer();
    static final RelayHost relay = new RelayHost();
    private static final Set<Closeable> open = ConcurrentHashMap.newKeySet();
    private static final Set<Thread> listeners = ConcurrentHashMap.newKeySet();
    private static volatile String updateVersion = "1.0.0";
    private static HttpServer http;
    private static volatile Thread owner;

    public static int centerPort() {
        return Integer.getInteger("todesk.center.port", 17001);
    }

    public static int relayPort() {
        return centerPort() + 1;
    }

    private static URI updateUrl() {
        return URI.create(System.getProperty("todesk.update.url", "http://127.0.0.1:17003/"));
    }

    /** Starts the three servers; a second call while they run does nothing. */
    public static synchronized void start() throws Exception {
        if (owner != null) {
            return;
        }
        // Tests in another Robolectric sandbox load their own copy of this class: the copy that
        // holds the ports is asked to stop (its owner thread stops it when interrupted).
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(t.getName())) {
                t.interrupt();
                t.join();
            }
        }
        InetAddress local = InetAddress.getByName(HOST);
        listen(new ServerSocket(centerPort(), 50, local), "center", center::serve);
        listen(new ServerSocket(relayPort(), 50, local), "relay", relay::serve);
        URI url = updateUrl();
        http = HttpServer.create(new InetSocketAddress(local, url.getPort()), 0);
        http.createContext(url.getPath() + "androidversion.txt", exchange -> {
            byte[] body = updateVersion.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        owner = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                if (owner == Thread.currentThread()) {
                    stop();
                }
            }
        }, OWNER);
        owner.setDaemon(true);
        owner.start();
    }

    /** Closes the listeners and every open link; the stored accounts and devices stay. */
    public static synchronized void stop() {
        if (owner == null) {
            return;
        }
        closeAll();
        http.stop(0);
        // A listening socket is released only once its accept() has returned: wait for that, then
        // close the links accepted meanwhile.
        for (Thread t : listeners) {
            try {
                t.join(5000);
            } catch (InterruptedException ignored) {
            }
        }
        listeners.clear();
        closeAll();
        Thread o = owner;
        owner = null;
        o.interrupt();
    }

    private static void closeAll() {
        for (Closeable c : open) { // one by one: a link accepted meanwhile stays in the set
            open.remove(c);
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---- what the tests set and read ----

    /** The version string androidversion.txt holds. */
    public static void setUpdateVersion(String version) {
        updateVersion = version;
    }

    /** Registers (or changes) a remote computer the relay can connect to, and pushes its state. */
    public static void addHost(String id, String password, boolean online) {
        center.addHost(id, password, online);
    }

    /** Sets a remote computer online or offline and pushes Tdonline to the linked clients. */
    public static void setHostOnline(String id, boolean online) {
        center.setOnline(id, online);
    }

    /** Stores an account as if it had registered. */
    public static void addAccount(String phone, String password, String nickname) {
        center.addAccount(phone, password, nickname);
    }

    /** Adds a group to an account and returns its id. */
    public static int addGroup(String phone, String name) {
        return center.addGroup(phone, name);
    }

    /** Adds a machine to an account's device list. */
    public static void addMachine(String phone, String id, String pass, String mark, int groupId) {
        center.addMachine(phone, Center.AddMachine.newBuilder().setId(id).setPass(pass).setMark(mark)
                .setGroupid(groupId).build());
    }

    /** The last verification code made for a phone or mailbox, or null. */
    public static String phoneCode(String phone) {
        return center.code(phone);
    }

    /** The account's password, or null when there is no such account. */
    public static String password(String phone) {
        return center.password(phone);
    }

    /** The account's machines, as the center keeps them. */
    public static List<Center.AddMachine> machines(String phone) {
        return center.machines(phone);
    }

    /** Whether the center answered a Login with this fdnum (apps of other test sandboxes log in too). */
    public static boolean answeredLogin(int fdnum) {
        return center.loginFds.contains(fdnum);
    }

    /** How many ClientBreak heartbeats the center has received. */
    public static int breaks() {
        return center.breaks;
    }

    /** While held, the center answers no Login, as a slow center would; releasing answers them. */
    public static void holdLogins(boolean hold) {
        center.holdLogins(hold);
    }

    /** Closes the center's links to every client, as a dropped network would. */
    public static void dropCenterLinks() {
        center.dropLinks();
    }

    /** Closes the relay's links to every client, as a remote computer going away would. */
    public static void dropRelayLinks() {
        for (Closeable c : open) {
            if (c instanceof Link && ((Link) c).socket.getLocalPort() == relayPort()) {
                ((Link) c).close();
            }
        }
    }

    /** Everything the remote computer has received, decoded, oldest first. */
    public static List<Session.ClientToHost> received() {
        return relay.received();
    }

    /** The id of the screen the remote computer streams now. */
    public static long currentScreen() {
        return relay.currentScreen;
    }

    public static void main(String[] args) throws Exception {
        setUpdateVersion(System.getProperty("stubs.update.version", updateVersion));
        start();
        addHost("123456789", "123456", true);
        System.out.println("[stand-in] center " + HOST + ":" + centerPort() + ", relay " + HOST + ":" + relayPort()
                + ", update " + updateUrl() + "androidversion.txt (" + updateVersion + ")");
        System.out.println("[stand-in] remote computer 123456789, password 123456, online");
        Thread.currentThread().join();
    }

    // ---- framing: len (int32 big-endian, counts the cmd byte), cmd, payload ----

    interface Server {
        void serve(Link link) throws IOException;
    }

    private static void listen(ServerSocket socket, String name, Server server) {
        open.add(socket);
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Link link = new Link(socket.accept());
                    new Thread(() -> {
                        try {
                            server.serve(link);
                        } catch (IOException ignored) {
                            // the peer went away
                        } finally {
                            link.close();
                        }
                    }, name + "-link").start();
                } catch (IOException ignored) {
                    // closed by stop()
                }
            }
        }, name);
        t.setDaemon(true);
        listeners.add(t);
        t.start();
    }

    static final class Link implements Closeable {
        final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        int cmd;
        byte[] payload;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            open.add(this);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        /** Reads the next frame into cmd and payload; false at the end of the stream. */
        boolean read() throws IOException {
            try {
                int len = in.readInt();
                if (len <= 0) {
                    throw new IOException("bad frame length " + len);
                }
                cmd = in.readUnsignedByte();
                payload = new byte[len - 1];
                in.readFully(payload);
                return true;
            } catch (EOFException e) {
                return false;
            }
        }

        synchronized void send(int cmd, byte[] payload) throws IOException {
            out.writeInt(payload.length + 1);
            out.writeByte(cmd);
            out.write(payload);
            out.flush();
        }

        boolean isOpen() {
            return !socket.isClosed();
        }

        @Override
        public void close() {
            open.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private StandInServers() {
    }
}
