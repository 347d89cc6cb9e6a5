/*
 * Checks SodiumCrypto's envelope from both sides. Encrypt and decrypt must round-trip and must
 * reject a tampered tag. A separate XChaCha20-Poly1305 decryption, keyed with the key derived from
 * the envelope's first 32 bytes, must recover the plaintext. A host frame passed through
 * MessageDispatcher must reach the callback registered with SessionDataHandler together with its
 * index.
 */
package juejin.android.todesk.util;

import org.bouncycastle.crypto.modes.XChaCha20Poly1305;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.CallbackRegistry;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.dispatch.SessionDataHandler;
import juejin.android.todesk.proto.Session;
import juejin.android.todesk.proxy.MessageDispatcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** SodiumCrypto's envelope: key bytes, then XChaCha20-Poly1305 under the derived key; the host side reads it back. */
@RunWith(RobolectricTestRunner.class)
public class SodiumCryptoTest {

    @After
    public void tearDown() {
        // The callback registry is process-wide, so the callback registered in a test is removed
        // afterwards, keeping it from catching frames in later tests.
        CallbackRegistry.unregister(ActionKeys.forward65);
    }

    @Test
    public void roundTrip() {
        byte[] plain = "远程桌面 hello".getBytes(StandardCharsets.UTF_8);
        byte[] envelope = SodiumCrypto.encrypt(plain);
        // The envelope is 32 key bytes, then ciphertext as long as the plaintext, then a 16-byte
        // tag: the 18 UTF-8 bytes here give 66.
        assertEquals(32 + plain.length + 16, envelope.length);
        assertArrayEquals(plain, SodiumCrypto.decrypt(envelope));
        // Flipping one bit of the tag makes decrypt fail authentication and return null rather
        // than throw.
        envelope[envelope.length - 1] ^= 1;
        assertNull(SodiumCrypto.decrypt(envelope));
    }

    @Test
    public void envelopeIsKeyThenAeadUnderTheDerivedKey() throws Exception {
        byte[] plain = {1, 2, 3, 4, 5};
        byte[] envelope = SodiumCrypto.encrypt(plain);
        byte[] key = Arrays.copyOf(envelope, 32);
        XChaCha20Poly1305 aead = new XChaCha20Poly1305();
        // A MAC size of 128 bits matches the 16-byte tag, and the nonce given here is not read
        // from the envelope.
        aead.init(false, new AEADParameters(new KeyParameter(SessionKeyDeriver.deriveSessionKey(key)), 128, new byte[24]));
        byte[] out = new byte[plain.length];
        // Everything after the 32 key bytes, ciphertext and tag together, goes to the cipher;
        // doFinal checks the tag and writes any remaining output.
        int n = aead.processBytes(envelope, 32, envelope.length - 32, out, 0);
        aead.doFinal(out, n);
        assertArrayEquals(plain, out);
    }

    @Test
    public void hostFrameIsDecryptedWithItsBigEndianIndex() {
        Session.HostToClient frame = Session.HostToClient.newBuilder().setScreenListEvent(Session.ScreenList.newBuilder()
                .addScreen(Session.Screen.newBuilder().setId(1).setTitle("屏幕1"))).build();
        byte[] envelope = SodiumCrypto.encrypt(frame.toByteArray());
        // ByteBuffer writes 258 big-endian as the bytes 00 00 01 02 ahead of the envelope, and the
        // handler must read it back as 258.
        byte[] payload = ByteBuffer.allocate(4 + envelope.length).putInt(258).put(envelope).array();
        Object[] event = new Object[2];
        SessionDataHandler.register(new ResultCallback() {
            @Override
            public void onEvent(Object e, Object data) {
                event[0] = e;
                event[1] = data;
            }
        });

        MessageDispatcher.dispatchForwardMessage((byte) 101, payload);

        // Both the decoded frame and its index have to arrive through the one callback.
        assertEquals(frame, event[0]);
        assertEquals(258, event[1]);
    }
}
