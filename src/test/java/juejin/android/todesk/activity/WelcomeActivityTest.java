/*
 * Drives WelcomeActivity under Robolectric through a first launch and a second one, using only the
 * dialog's clicks and the main looper's virtual clock. The protocol link opens ProtocolActivity
 * and leaves the dialog up. The exit button's System.exit is caught. Agreeing closes the dialog
 * and opens MainActivity after a delay. Order matters: agreeing must come last in the first
 * launch, since the second launch checks that no new dialog appears.
 */
package juejin.android.todesk.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

import juejin.android.todesk.R;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** First launch: the privacy dialog; agreeing opens the main screen, and later launches skip it. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void firstLaunchAsksOnceThenOpensTheMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = launch(app);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The protocol link starts ProtocolActivity without closing the dialog, so the later
        // clicks still reach a showing dialog.
        dialog.findViewById(R.id.protocol).performClick();
        assertEquals(ProtocolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isShowing());

        // Exit is tried before agreeing because the intercepted exit leaves the dialog up for the
        // agree click.
        assertEquals(0, exitStatusOfClicking(dialog));

        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        assertMainOpensAfterASecond(app, welcome);

        WelcomeActivity later = launch(app);
        // No new dialog is built on the second launch: the latest dialog is still the first one,
        // so the agreement was remembered.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertMainOpensAfterASecond(app, later);
    }

    private static WelcomeActivity launch(Application app) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private static void assertMainOpensAfterASecond(Application app, WelcomeActivity welcome) {
        // Together with the next idle this brackets the delay: nothing is started after 500 ms,
        // and MainActivity is started after 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The welcome screen finishes itself after handing over, so it does not stay under
        // MainActivity.
        assertTrue(welcome.isFinishing());
    }

    /** The exit button ends the process: System.exit is caught here instead of ending the tests. */
    @SuppressWarnings("removal")
    private static int exitStatusOfClicking(Dialog dialog) {
        // Exit extends SecurityException so checkExit may throw it, and it carries the status out
        // to the catch below.
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }
        // checkPermission does nothing so that installing this manager refuses nothing else; only
        // checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            dialog.findViewById(R.id.exit).performClick();
            fail("exit did not leave");
            // Unreachable, since fail throws; it is there only so the method compiles.
            return -1;
        } catch (Exit e) {
            return e.status;
        } finally {
            // Always removed again, so that a later exit in the same JVM is not turned into an
            // exception.
            System.setSecurityManager(null);
        }
    }
}
