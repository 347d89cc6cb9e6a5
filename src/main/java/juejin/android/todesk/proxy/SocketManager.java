/*
 * Keeps non-blocking TCP channels keyed by "host:port" on one shared Selector, with a background
 * reader thread started when the class is loaded. connect opens a channel, registers it for reads
 * with its address as the key attachment, and starts a non-blocking connect. sendData waits for
 * that connect to finish, writes one framed packet and logs it. The reader thread rebuilds packets
 * from their 4-byte big-endian length prefix (which counts the sub-command byte plus the payload)
 * and hands them to MessageDispatcher. A packet that spans reads is buffered in priorityCache for
 * the center server address and in defaultCache for every other address. The static channel map
 * and selector are used both by caller threads and by the reader thread.
 */
package juejin.android.todesk.proxy;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.StandardSocketOptions;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.HashMap;
import java.util.Iterator;

import juejin.android.todesk.R;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.connection.ControlledConnection;
import juejin.android.todesk.dispatch.LoginHandler;
import juejin.android.todesk.error.ErrorInfo;
import juejin.android.todesk.error.GeneralError;
import juejin.android.todesk.util.PacketLogger;

import zxm.app.PickerApplication;
import zxm.util.LogUtils;
import zxm.util.NetworkUtils;

/**
 * Used to connect to server
 */
@SuppressWarnings({"unused", "ResultOfMethodCallIgnored"})
public class SocketManager implements Runnable {
    // Size of readBuffer and defaultCache. A forward packet split across reads can be buffered
    // only if its length field is at most this minus 4.
    private static final int CACHE_SIZE = 1024 * 1024 * 5;
    // Limit for center-server packets that arrive split across reads. A packet received whole in
    // one read is parsed straight from readBuffer and never touches this cache.
    private static final int PCACHE_SIZE = 1024 * 1024 * 2;
    private static Selector selector;
    private static HashMap<String, SocketChannel> channels = new HashMap<>();
    private static SocketManager instance;
    // A single read buffer that every channel reuses, since only the reader thread reads. A
    // readiness event takes at most 5 MiB, and anything left on the socket waits for the next
    // select.
    private ByteBuffer readBuffer = ByteBuffer.allocate(CACHE_SIZE);
    private ByteBuffer defaultCache = ByteBuffer.allocate(CACHE_SIZE);
    private ByteBuffer priorityCache = ByteBuffer.allocate(PCACHE_SIZE);
    private boolean loggingEnabled = true;
    // Checked at the top of each select pass and between keys. Once set, the loop ends and the
    // selector is closed.
    public boolean closed;

    static {
        // Runs once when the class is first loaded, so the reader thread is running before connect
        // can register anything. If opening the selector fails, the exception is logged and both
        // selector and instance stay null.
        if (instance == null) {
            synchronized (SocketManager.class) {
                if (instance == null) {
                    try {
                        selector = Selector.open();
                        instance = new SocketManager();
                        new Thread(instance).start();
                    } catch (Exception e) {
                        LogUtils.logException(e);
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            for (; ; ) {
                if (closed) {
                    break;
                }

                if (selector == null) {
                    break;
                }
                // Waits at most 3 ms. Because of this short limit, closed is noticed soon, and a
                // register call from another thread does not stay blocked behind a long select.
                selector.select(3);

                if (!selector.isOpen()) {
                    break;
                }

                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                while (!closed && iterator.hasNext()) {
                    SelectionKey key = iterator.next();
                    if (isReadable(key)) {
                        SelectableChannel channel = key.channel();
                        if (channel instanceof SocketChannel) {
                            if (((SocketChannel) channel).isConnected()) {
                                // The attachment is the "host:port" string given in connect. It
                                // picks both the cache and the dispatcher.
                                String address = key.attachment().toString();
                                ByteBuffer cache = getCache(address);
                                readFromChannel(address, (SocketChannel) channel, cache);
                            }
                        }
                    }
                    // The selector never empties its selected-key set by itself. Without this
                    // removal, the same key would be handled again on every pass.
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            LogUtils.logDebug("ProxyServer thread exited.");
            // Any way out of the loop closes the selector, which cancels every registered key.
            closeSelector();
        }
    }

    // Another thread may close a channel (closeConnection, a failed connect) while this thread looks
    // at its key: a cancelled key reports nothing instead of ending the reader loop.
    private static boolean isReadable(SelectionKey key) {
        try {
            return key.isValid() && key.isReadable();
        } catch (CancelledKeyException e) {
            return false;
        }
    }

    public void closeSelector() {
        if (selector != null) {
            try {
                selector.close();
            } catch (IOException e) {
                LogUtils.logException(e);
            }
        }
    }

    // One call per readiness event. Its exceptions are logged and swallowed, so one bad packet
    // does not end the reader thread.
    private void readFromChannel(String remoteAddress, SocketChannel channel, ByteBuffer cache) {
        try {
            ((Buffer) readBuffer).clear();
            int len;
            try {
                len = channel.read(readBuffer);
            } catch (IOException e) {
                // A read that fails (e.g. connection reset) is a disconnect too.
                LogUtils.logException(e);
                len = -1;
            }

            if (loggingEnabled) {
                LogUtils.logDebug(String.format("本次读取到%d字节：", len));
            }

            // A read of 0 bytes, -1 at end of stream or a failed read closes the channel as a disconnect.
            if (len > 0) {
                // Bytes were read, so framing starts from the start of readBuffer.
                parsePackets(remoteAddress, channel, cache, len);
            } else {
                closeChannel(remoteAddress, channel);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    // 认为一次性获得的数据距离远远超过一个包，合并时以包长度为依据合并至单一包然后处理
    private void parsePackets(String remoteAddress, SocketChannel channel, ByteBuffer cache, int bytesReadCount) {
        // 翻转用来读写readBuffer
        ((Buffer) readBuffer).flip();

        // 读取了len个字节所以最好也不要超过len，否则就是对下一个包的读取了
        while (readBuffer.position() < bytesReadCount) {
            // An empty cache means the next byte starts a new length prefix. A non-empty cache
            // always begins with the prefix of a packet that is still incomplete.
            if (cache.position() == 0) {
                // 未缓存过数据，认为是一个新包的开始
                if (bytesReadCount - readBuffer.position() < 4) {
                    // 剩余字节不足以断定包总长度
                    cache.put(readBuffer);
                    if (loggingEnabled) {
                        LogUtils.logDebug(String.format("包总长还不清楚，把本次数据先存起来，一共存了%d字节", cache.position()));
                    }
                } else {
                    // 包总长途径已够
                    // 包总长（也就是4字节）。
                    int packetLength = readBuffer.getInt();
                    // The break discards the rest of this read while the cache is still empty. The
                    // next read is then parsed as the start of a new packet.
                    if (packetLength <= 0) {
                        // 包长度不可能小于等于0
                        LogUtils.logWarning("长度不大于0？");
                        break;
                    }

                    // Example: the length field is 10, so 1 sub-command byte plus 9 payload bytes.
                    // If 10 or more bytes follow in this read, the packet is taken here and the
                    // loop goes on with any bytes left over.
                    if (packetLength <= readBuffer.remaining()) {
                        // 包长度足了
                        byte subCmd = readBuffer.get();
                        // The payload is packetLength minus the sub-command byte. A length of 1
                        // therefore gives an empty array.
                        byte[] payload = new byte[packetLength - 1];
                        readBuffer.get(payload);

                        if (loggingEnabled) {
                            LogUtils.logBanner(String.format("包%s总长%d一次性足了，把包拿出来用，还余%d字节", payload, packetLength + 4, bytesReadCount - readBuffer.position()));
                        }

                        PacketLogger.logSocketPacket(channel, false, packetLength, subCmd, payload);

                        if (ConnectionManager.isSameAddress(remoteAddress)) {
                            MessageDispatcher.dispatchCenterMessage(subCmd, payload);
                        } else {
                            MessageDispatcher.dispatchForwardMessage(subCmd, payload);
                        }
                    } else {
                        // 包长度还不足
                        if (packetLength > cache.capacity() - 4) {
                            // 包长度超出缓存容量
                            LogUtils.logWarning(String.format("包长度%d超出缓存容量", packetLength));
                            break;
                        }
                        // The prefix is written first so the cache always starts with the length,
                        // which the else branch reads back from position 0.
                        cache.putInt(packetLength);
                        // Everything left fits. It is fewer than packetLength bytes, and
                        // packetLength is at most the capacity minus 4.
                        cache.put(readBuffer);
                        if (loggingEnabled) {
                            LogUtils.logDebug(String.format("包总长%d还不足，把本次数据先存起来，存了%d字节", packetLength + 4, cache.position()));
                        }
                    }
                }
            } else {
                // 包已经缓存过数据
                // 包长度未知，先将长度读出
                if (cache.position() < 4) {
                    // Example: 3 prefix bytes are cached and 8 bytes arrive. Then count is 1, so
                    // the limit trick below copies exactly one byte and restores the limit to the
                    // end of the read.
                    int count = Math.min(4 - cache.position(), readBuffer.remaining());
                    ((Buffer) readBuffer).limit(readBuffer.position() + count);
                    cache.put(readBuffer);
                    ((Buffer) readBuffer).limit(bytesReadCount);
                    if (loggingEnabled) {
                        LogUtils.logDebug(String.format("包的长度知道了，原本包长度还差%d字节才知道，目前一共存%d字节", count, cache.position()));
                    }
                    if (cache.position() < 4) {
                        // 本次数据已读完，包长度仍不完整
                        break;
                    }
                }

                int currentPosition = cache.position();
                ((Buffer) cache).position(0);
                // Reads the length from the cache's first 4 bytes, then puts back the write
                // position so later puts append.
                int packetLength = cache.getInt();
                ((Buffer) cache).position(currentPosition);
                // The prefix may have been put together from several reads, so it is checked
                // again. If it is bad, the partial packet is dropped.
                if (packetLength <= 0 || packetLength > cache.capacity() - 4) {
                    // 包长度不合理，丢弃已缓存的数据
                    LogUtils.logWarning(String.format("包长度%d不合理", packetLength));
                    ((Buffer) cache).clear();
                    break;
                }
                int packetTotalLength = packetLength + 4;

                currentPosition = cache.position();
                // Example: the length is 10, so the total is 14. With 6 bytes cached, remained is
                // 8. If 8 or more bytes are left, the packet completes. Otherwise every byte goes
                // into the cache.
                int remained = packetTotalLength - currentPosition;

                if (remained <= readBuffer.remaining()) {
                    // 一个完整的包已足够

                    // 将readBuffer的limit调整至本包结束
                    ((Buffer) readBuffer).limit(readBuffer.position() + remained);
                    cache.put(readBuffer);
                    // 还原
                    ((Buffer) readBuffer).limit(bytesReadCount);

                    ((Buffer) cache).flip();
                    ((Buffer) cache).position(4);
                    byte subCmd = cache.get();
                    byte[] payload = new byte[packetLength - 1];
                    cache.get(payload);

                    // 复用缓存
                    ((Buffer) cache).clear();

                    if (loggingEnabled) {
                        LogUtils.logBanner(String.format("包%s总长%d足了，把包拿出来用，还余%d字节", payload, packetTotalLength, bytesReadCount - readBuffer.position()));
                    }

                    PacketLogger.logSocketPacket(channel, false, packetLength, subCmd, payload);

                    if (ConnectionManager.isSameAddress(remoteAddress)) {
                        MessageDispatcher.dispatchCenterMessage(subCmd, payload);
                    } else {
                        MessageDispatcher.dispatchForwardMessage(subCmd, payload);
                    }
                } else {
                    // 包的剩余部分还不足
                    cache.put(readBuffer);
                    if (loggingEnabled) {
                        LogUtils.logDebug(String.format("包总长%d，本次存了%d，目前累计%d，还不足", packetTotalLength, cache.position() - currentPosition, cache.position()));
                    }
                }
            }
        }
    }

    // Called on a read of 0 or fewer bytes or a failed read. Closing the channel cancels its
    // selection key. The center address notifies ConnectionManager, and every other address
    // notifies ControlledConnection.
    private void closeChannel(String remoteAddress, SocketChannel channel) throws IOException {
        if (channel != null) {
            channel.close();
            channels.remove(remoteAddress);
            clearCache(remoteAddress);
            if (ConnectionManager.isSameAddress(remoteAddress)) {
                ConnectionManager.onDisconnected();
            } else {
                ControlledConnection.onRemoteDisconnect();
            }
        }
    }

    private ByteBuffer getCache(String remoteAddress) {
        // Only two caches exist, so any number of non-center channels share defaultCache.
        return ConnectionManager.isSameAddress(remoteAddress) ? priorityCache : defaultCache;
    }

    private void clearCache(String remoteAddress) {
        ByteBuffer cache = getCache(remoteAddress);
        if (cache != null) {
            LogUtils.logDebug(String.format("%s对应的缓存中还有%d字节，因Socket断开已被全部清空", remoteAddress, cache.position()));
            ((Buffer) cache).clear();
        }
    }

    /**
     * Close socket connections for the specified address.
     */
    public static void closeConnection(String remoteAddress) throws IOException {
        if (TextUtils.isEmpty(remoteAddress)) {
            return;
        }

        SocketChannel channel = channels.get(remoteAddress);
        if (channel == null) {
            return;
        }

        channel.close();
        channels.remove(remoteAddress);
        instance.clearCache(remoteAddress);
        LogUtils.logDebug(String.format("%s对应的%s已被关闭", remoteAddress, channel));
    }

    /**
     * Returns the channel for the specified hostname and port, opening a
     * non-blocking connection to it if there is none yet.
     */
    public static SocketChannel connect(final String host, final int port, ResultCallback listener) {
        // The same string is the map key and the selection-key attachment, so the reader thread
        // can link reads back to this address.
        String remoteAddress = host + ":" + port;

        if (!NetworkUtils.isNetworkAvailable()) {
            String error = PickerApplication.getAppString(R.string.network_error);
            if (listener != null) {
                listener.onError(new ErrorInfo(3, error));
            }
            return null;
        }
        if (host == null || port == -1) {
            String error = PickerApplication.getAppString(R.string.error_203);
            if (listener != null) {
                listener.onError(new GeneralError(error));
            }
            return null;
        }

        // Until the center server is connected, only a request whose listener tag equals
        // LoginHandler.messageKey may open a channel. A null listener is refused as well.
        if (!ConnectionManager.isConnected()) {
            // 尚未连接至中心服务器时，仅放行登录请求
            if (listener == null || (listener != null && !LoginHandler.messageKey.equals(listener.getTag()))) {
                String error = PickerApplication.getAppString(R.string.center_server_disconnect);
                if (listener != null) {
                    listener.onError(new ErrorInfo(4, error));
                }
                return null;
            }
        }

        // An existing channel is returned as it is, even if its connect is still pending, and the
        // listener is not called on this path.
        SocketChannel socketChannel = channels.get(remoteAddress);
        // 如果当前不存在此通道则新建
        if (socketChannel == null) {
            try {
                socketChannel = SocketChannel.open();
                socketChannel.configureBlocking(false);
                // Registered before connecting, with the address attached, so the reader thread
                // can serve the channel once data arrives.
                socketChannel.register(selector, SelectionKey.OP_READ, remoteAddress);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    socketChannel.setOption(StandardSocketOptions.SO_KEEPALIVE, true);
                }

                Socket socket = socketChannel.socket();
                socket.setKeepAlive(true);
                socket.setSoTimeout(10000);

                SocketAddress socketAddress = new InetSocketAddress(host, port);
                // On a non-blocking channel this usually returns before the connection is made.
                // sendData finishes the connect later.
                socketChannel.connect(socketAddress);

                // Stored only after every setup step has succeeded, so a failed channel never
                // enters the map.
                channels.put(remoteAddress, socketChannel);
            } catch (Exception e) {
                // A channel that could not connect is closed, and null is returned as for the
                // other failures.
                try {
                    socketChannel.close();
                } catch (Exception ignored) {
                }
                socketChannel = null;
                if (e instanceof UnresolvedAddressException) {
                    // 此为DNS解析错误
                    String error = PickerApplication.getAppString(R.string.domain_parse_error);
                    LogUtils.logWarning(error, remoteAddress, listener, e);
                    if (listener != null) {
                        listener.onError(new GeneralError(error, e));
                    }
                } else {
                    if (listener != null) {
                        listener.onError(new GeneralError(e));
                    }
                    LogUtils.logWarning(remoteAddress, listener, e);
                }
            }
        }
        return socketChannel;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static void sendData(SocketChannel socketChannel, ByteBuffer data, ResultCallback listener) {
        if (socketChannel == null) {
            return;
        }

        try {
            if (socketChannel.isConnectionPending()) {
                if (!socketChannel.finishConnect()) {
                    int i = 0;
                    // Each attempt sleeps 100 ms and the loop breaks once i passes 100. The
                    // calling thread can therefore block for about 10 seconds before sending is
                    // given up.
                    for (; socketChannel.isConnectionPending() && !socketChannel.finishConnect(); i++) {
                        if (socketChannel.isConnectionPending()) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                LogUtils.logException(e);
                            }
                        }
                        if (i > 100) {
                            break;
                        }
                    }
                }
            }

            // If the connect has still not finished, the packet is not sent and the listener gets
            // an error.
            if (!socketChannel.isConnected()) {
                String error = PickerApplication.getAppString(R.string.error_202);
                LogUtils.logWarning(error, socketChannel + "还未连上，本次发送取消！");
                if (listener != null) {
                    listener.onError(new GeneralError(error));
                }
                return;
            }

            socketChannel.configureBlocking(false);
            // data must be ready for reading, from position 0 to the end of the packet. A full send
            // buffer takes only part of it, so the rest is written until none is left.
            while (data.hasRemaining()) {
                socketChannel.write(data);
            }
            //完成发送
            ((Buffer) data).flip();
            // A packet needs at least 5 bytes: the length plus the sub-command. A shorter buffer
            // has still been written, but the listener gets an error instead of onStart.
            if (data.limit() >= 5) {
                //读总长
                int packLength = data.getInt();
                //子命令
                byte subCmd = data.get();
                byte[] payload = new byte[packLength - 1];
                data.get(payload);

                PacketLogger.logSocketPacket(socketChannel, true, packLength, subCmd, payload);

                if (listener != null) {
                    // onStart only means the bytes were written. Any reply arrives later through
                    // the reader thread and MessageDispatcher.
                    listener.onStart();
                }
            } else {
                String error = PickerApplication.getAppString(R.string.error_201);
                if (listener != null) {
                    listener.onError(new GeneralError(error));
                }
            }
        } catch (IOException e) {
            LogUtils.logWarning(socketChannel, listener, e);
            // A failed connect closes the channel: drop it so the next connect opens a new one.
            if (!socketChannel.isOpen()) {
                // A failed finishConnect leaves the channel closed. Removing its map entry lets
                // the next connect to that address open a new channel.
                channels.values().remove(socketChannel);
            }
            if (listener != null) {
                listener.onError(new GeneralError(e));
            }
        } finally {
            // Runs on every path after the null check, including a not-yet-connected channel, so
            // the caller's buffer is always reset.
            if (data != null) {
                ((Buffer) data).clear();
            }
        }
    }
}
