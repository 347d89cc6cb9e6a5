/*
 * Encrypts and decrypts stored strings with AES/CBC/PKCS5Padding under a fixed key and IV, turning
 * UTF-8 text into single-line Base64 and back again.
 */
package juejin.android.todesk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 存储字符串的AES加密解密，密文为Base64文本
 */
public class AesUtil {

    private static final byte[] KEY = "todesk.prefs.key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "todesk.prefs.ivv".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        // NO_WRAP keeps the Base64 on one line with no newlines, and decrypt reads it back with
        // the same flag.
        byte[] cipher = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(cipher, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        byte[] plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(plain, StandardCharsets.UTF_8);
    }

    /**
     * A new Cipher is made for each call because a Cipher instance keeps state between init and
     * doFinal and is not meant to be shared across threads.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
