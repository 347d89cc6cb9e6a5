/*
 * Hashes every byte of the given array, whatever its length, into a 32-byte output that is always
 * the same for equal inputs.
 */
package juejin.android.todesk.util;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * 由报文前的32字节密钥派生会话密钥（BLAKE2b-256），收发两端相同
 */
public class SessionKeyDeriver {

    public static byte[] deriveSessionKey(byte[] key32) {
        Blake2bDigest digest = new Blake2bDigest(256);
        digest.update(key32, 0, key32.length);
        byte[] sessionKey = new byte[32];
        digest.doFinal(sessionKey, 0);
        return sessionKey;
    }
}
