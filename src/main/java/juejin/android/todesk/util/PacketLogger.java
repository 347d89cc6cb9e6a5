/*
 * Writes debug log lines for traffic. logObjectBytes logs a message's byte count, hex and text
 * form, and logSocketPacket logs a packet's channel, length, command byte and payload hex.
 */
package juejin.android.todesk.util;

import java.nio.channels.SocketChannel;

import zxm.util.HexUtils;
import zxm.util.LogUtils;

/**
 * 报文调试日志：方向、长度、命令字与字节的16进制
 */
public class PacketLogger {

    /**
     * 记录一个消息对象的字节与文本
     */
    public static void logObjectBytes(byte[] data, boolean outgoing, String text) {
        LogUtils.logDebug(outgoing ? "发送" : "接收", data.length + "字节", HexUtils.toHexString(data), text);
    }

    /**
     * 记录一个socket包：长度、命令字与负载
     */
    public static void logSocketPacket(SocketChannel channel, boolean outgoing, int length, byte cmd, byte[] payload) {
        // cmd & 0xFF reads the byte as unsigned, so (byte) 0x81 logs as 129 rather than -127.
        LogUtils.logDebug(outgoing ? "发送" : "接收", channel, "包长" + length, "命令" + (cmd & 0xFF), HexUtils.toHexString(payload));
    }
}
