/*
 * Byte helpers that turn an int into four big-endian bytes, wrap a byte array as a protobuf
 * ByteString, and reverse the byte order of an int.
 */
package zxm.util;

import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;

public class NumberUtil {

    /**
     * int转为4字节数组，高位在前（big-endian）
     *
     * @param value
     * @return
     */
    public static byte[] intToBytes(int value) {
        // For 258 this gives 00 00 01 02.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static ByteString encode(byte[] bytes) {
        // copyFrom copies the bytes, so later changes to the array do not reach the ByteString.
        return ByteString.copyFrom(bytes);
    }

    /**
     * 大小端转换，例如0x01020304得到0x04030201
     *
     * @param value
     * @return
     */
    public static int convertInt(int value) {
        return Integer.reverseBytes(value);
    }

}
