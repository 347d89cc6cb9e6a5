/*
 * Seals bytes with libsodium's XChaCha20-Poly1305 AEAD through JNI, under a key produced by
 * SessionKeyDeriver from KEY, with no associated data. encrypt prefixes the output with KEY
 * itself. decrypt reads a 32-byte key from the front of its input and derives the same way, so
 * only output in that layout opens.
 */
package juejin.android.todesk.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 加密解密工具类
 */
public class SodiumCrypto {

  // 加载 libsodium 本地库
  static {
    System.loadLibrary("sodiumjni");
  }

  private static byte[] KEY = "PLACEHOLDER_KEY_0123456789ABCDEF".getBytes();

  public static byte[] encrypt(byte[] plain) {
    // Ciphertext plus the 16-byte Poly1305 tag, e.g. 10 plain bytes give a 26-byte cipher.
    byte[] cipher = new byte[plain.length + 16];
    int[] len = new int[1];
    // 由密钥派生会话密钥
    byte[] serverTxKey = SessionKeyDeriver.deriveSessionKey(KEY);
    byte[] nsec = new byte[0];
    // 全零 nonce
    byte[] npub = new byte[24];
    org.libsodium.jni.Sodium.crypto_aead_xchacha20poly1305_ietf_encrypt(cipher, len, plain, plain.length, new byte[0], 0, nsec, npub, serverTxKey);
    // 输出格式：密钥 + 密文
    byte[] bytes = new byte[KEY.length + cipher.length];
    ByteBuffer wrap = ByteBuffer.wrap(bytes);
    wrap.put(KEY);
    wrap.put(cipher);
    ((Buffer) wrap).flip();
    return bytes;
  }

  /**
   * Returns null when the tag does not verify.
   */
  public static byte[] decrypt(byte[] cipher) {
    ByteBuffer wrap = ByteBuffer.wrap(cipher);
    byte[] keyBytes = new byte[32];
    wrap.get(keyBytes);
    // The remainder after the 32-byte prefix is taken as ciphertext plus tag. Input shorter than
    // 32 bytes throws a BufferUnderflowException, and input shorter than 48 bytes gives a negative
    // array size.
    cipher = new byte[cipher.length - keyBytes.length];
    wrap.get(cipher);
    byte[] opened = new byte[cipher.length - 16];
    int[] oplen = new int[1];
    byte[] nsec = new byte[0];
    byte[] npub = new byte[24];
    byte[] serverTxKey = SessionKeyDeriver.deriveSessionKey(keyBytes);
    if (org.libsodium.jni.Sodium.crypto_aead_xchacha20poly1305_ietf_decrypt(opened, oplen, nsec, cipher, cipher.length, new byte[0], 0, npub, serverTxKey) != 0) {
      return null;
    }
    return opened;
  }
}
