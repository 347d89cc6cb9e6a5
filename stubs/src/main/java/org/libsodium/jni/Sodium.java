/*
 * Stand-in for libsodium-jni's org.libsodium.jni.Sodium (com.github.joshjdevl.libsodiumjni), whose
 * native library cannot run under Robolectric. Only the two calls the app makes, handed on to
 * BouncyCastle's XChaCha20-Poly1305, with libsodium's result codes (0 = done, -1 = failed).
 */
package org.libsodium.jni;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.modes.XChaCha20Poly1305;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public class Sodium {

    public static int crypto_aead_xchacha20poly1305_ietf_encrypt(byte[] c, int[] clen_p, byte[] m, int mlen,
            byte[] ad, int adlen, byte[] nsec, byte[] npub, byte[] k) {
        XChaCha20Poly1305 aead = init(true, k, npub, ad, adlen);
        int len = aead.processBytes(m, 0, mlen, c, 0);
        try {
            len += aead.doFinal(c, len);
        } catch (InvalidCipherTextException e) {
            return -1;
        }
        if (clen_p != null) clen_p[0] = len;
        return 0;
    }

    public static int crypto_aead_xchacha20poly1305_ietf_decrypt(byte[] m, int[] mlen_p, byte[] nsec, byte[] c,
            int clen, byte[] ad, int adlen, byte[] npub, byte[] k) {
        // Any failure here leaves mlen_p untouched, whereas libsodium writes 0 to it when
        // decryption fails.
        if (clen < 16) return -1;
        XChaCha20Poly1305 aead = init(false, k, npub, ad, adlen);
        byte[] out = new byte[clen - 16];
        int len = aead.processBytes(c, 0, clen, out, 0);
        try {
            len += aead.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            return -1;
        }
        System.arraycopy(out, 0, m, 0, len);
        if (mlen_p != null) mlen_p[0] = len;
        return 0;
    }

    private static XChaCha20Poly1305 init(boolean forEncryption, byte[] k, byte[] npub, byte[] ad, int adlen) {
        XChaCha20Poly1305 aead = new XChaCha20Poly1305();
        aead.init(forEncryption, new AEADParameters(new KeyParameter(k), 128, npub));
        if (adlen > 0) aead.processAADBytes(ad, 0, adlen);
        return aead;
    }
}
