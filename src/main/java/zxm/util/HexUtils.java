package zxm.util;

public class HexUtils {

    /**
     * byte[] 转为大写的16进制字符串
     *
     * @param bArray
     * @return
     */
    public static String toHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder(bArray.length);
        String sTemp;
        for (int i = 0; i < bArray.length; i++) {
            // The mask keeps negative bytes in 0..255, e.g. -1 gives "ff" and then "FF", and 10
            // gives "a" and then "0A".
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2)
                sb.append(0);
            sb.append(sTemp.toUpperCase());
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
        // An odd trailing character is ignored, e.g. "ABC" gives one byte.
        int byteLength = hexString.length() / 2;
        byte[] byteResult = new byte[byteLength];
        int i = 0;
        int j = 0;
        char ch1, ch2;
        while (i < byteLength) {
            ch1 = hexString.charAt(j);
            j++;
            ch2 = hexString.charAt(j);
            j++;
            // e.g. "1F" gives 0x1F = 31.
            byteResult[i] = (byte) ((hexCharToInt(ch1) << 4) | hexCharToInt(ch2));
            i++;
        }
        return byteResult;
    }

    private static int hexCharToInt(char cc) {
        // Input is not validated: 'f' and 'F' give 15 and '9' gives 9, and any other character is
        // masked to some value from 0 to 15.
        if (cc >= 'a') {
            return (cc - 'a' + 10) & 0x0F;
        } else if (cc >= 'A') {
            return (cc - 'A' + 10) & 0x0F;
        } else {
            return (cc - '0') & 0x0F;
        }
    }

}
