/*
 * Encodes a single key press or release for the host. The key name is mapped to a USB key code and
 * placed with a flags value into a KeyEvent inside ClientToHost. That message is encrypted and
 * framed with a 4-byte length and type byte 102.
 */
package juejin.android.todesk.event.send;

import java.nio.ByteBuffer;

import juejin.android.todesk.model.request.ProtoMessage;
import juejin.android.todesk.proto.Protocol;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.util.KeyCodeMapper;
import juejin.android.todesk.util.PacketLogger;
import juejin.android.todesk.util.SodiumCrypto;

import org.json.JSONException;

public class KeyPressEvent extends ProtoMessage {

    // 按下 or 松开
    private boolean down;
    // 具体按键
    private String key;

    /**
     * 发送键盘事件
     *
     * @param down 按下或松开
     * @param key  按下的键
     */
    public KeyPressEvent(boolean down, String key) {
        this.down = down;
        this.key = key;
    }

    public static ByteBuffer encodePacket(KeyPressEvent keyPressEvent) throws JSONException {
        Session.ClientToHost.Builder clientToHostBuilder = Session.ClientToHost.newBuilder();
        Protocol.KeyEvent.Builder keyEventBuilder = Protocol.KeyEvent.newBuilder();
        // Flags are 10 for a press and 2 for a release. A JSONException raised by
        // KeyCodeMapper.toUsbCode propagates out of encodePacket to the caller.
        keyEventBuilder.setFlags(keyPressEvent.down ? 10 : 2);
        keyEventBuilder.setKeycode(KeyCodeMapper.toUsbCode(keyPressEvent.key));
        clientToHostBuilder.setKeyEvent(keyEventBuilder.build());

        Session.ClientToHost clientToHost = clientToHostBuilder.build();
        byte[] sendData = SodiumCrypto.encrypt(clientToHost.toByteArray());
        // The buffer is ciphertext length plus 5 bytes. The length prefix excludes its own 4 bytes
        // but counts the type byte.
        ByteBuffer buf = ByteBuffer.allocate(sendData.length + 4 + 1);
        buf.putInt(sendData.length + 1);
        buf.put((byte) 102);
        buf.put(sendData);
        buf.flip();
        PacketLogger.logObjectBytes(sendData, true, clientToHost.toString());
        return buf;
    }

}
