/*
 * Converts between byte arrays and hex text; encoding always gives two uppercase digits per byte,
 * and decoding reads two characters per byte.
 */
package zxm.util;

public class HexUtils {

    /**
     * byte[] 转为大写的16进制字符串
     *
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        String hex;
        for (int i = 0; i < bytes.length; i++) {
            // Masking to 0..255 stops a negative byte from printing as eight digits: (byte) -1
            // gives "ff", and so "FF".
            hex = Integer.toHexString(0xFF & bytes[i]);
            // Single digits get a leading zero, so 0x0A is written as "0A".
            if (hex.length() < 2)
                sb.append(0);
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * 16进制字符串转为 byte[]
     *
     * @param hexString
     * @return
     */
    public static byte[] hexToBytes(String hexString) {
        // An odd length drops the last character, so "ABC" decodes to the single byte 0xAB.
        int byteLength = hexString.length() / 2;
        byte[] byteResult = new byte[byteLength];
        int i = 0;
        int j = 0;
        char high, low;
        while (i < byteLength) {
            high = hexString.charAt(j);
            j++;
            low = hexString.charAt(j);
            j++;
            // The first character is the high nibble and the second the low one: "1F" gives (1 <<
            // 4) | 15 = 0x1F.
            byteResult[i] = (byte) ((hexCharToInt(high) << 4) | hexCharToInt(low));
            i++;
        }
        return byteResult;
    }

    /**
     * The checks go from 'a' down, because 'a' > 'A' > '0'. 'f' and 'F' both give 15 and '7' gives
     * 7. The final & 0x0F keeps any other character in 0..15 instead of failing.
     */
    private static int hexCharToInt(char hexChar) {
        if (hexChar >= 'a') {
            return (hexChar - 'a' + 10) & 0x0F;
        } else if (hexChar >= 'A') {
            return (hexChar - 'A' + 10) & 0x0F;
        } else {
            return (hexChar - '0') & 0x0F;
        }
    }

}
