/*
 * Lets tests wait for work the app posts to the main looper by idling it in a loop, and fails with
 * the newest toast text when the deadline passes.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

/** The test thread is the main looper: what the app posts to it arrives only while a test idles it. */
public final class MainLooper {
    private MainLooper() {
    }

    /** Idles the main looper until the condition holds, for 15 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The pause gives background threads time to post more work before the next idle.
            Thread.sleep(20);
        }
    }
}
