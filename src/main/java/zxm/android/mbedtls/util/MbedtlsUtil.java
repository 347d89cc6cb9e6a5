/*
 * Loads a native library when the class is first used and exposes two native key-derivation calls.
 */
package zxm.android.mbedtls.util;

public class MbedtlsUtil {

    static {
        System.loadLibrary("libmbedtls");
    }

    public static native void DeriveKey(byte[] key, byte[] salt, int salt_length);

    public static native void DeriveSessionKey(byte[] key, byte[] salt, byte[] SessionID);
}
