/*
 * Checks BreakService's heartbeat as started from the main screen, counting the ClientBreak
 * messages StandInServers receives. The test does the system's part: it registers the service's
 * binder and delivers the start intent MainActivity queued. It then advances the main looper's
 * clock and counts beats. The service's worker also reacts in real time, so counts are read only
 * after settledBreaks has paused. Destroying the service must end its looper thread.
 */
package juejin.android.todesk.activity;

import static testing.MainLooper.waitFor;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.service.BreakService;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity starts and binds BreakService; ClientBreak reaches the center about every 11 s, and
 * stopping the service ends its loop.
 * BreakService is instrumented so that its clock is Robolectric's, which the test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "juejin.android.todesk.service")
public class HeartbeatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Test
    public void mainScreenSendsClientBreakEveryElevenSeconds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A beat can only reach the center once the connection is up.
        waitFor(ConnectionManager::isConnected);
        // The system's part: the bound service's binder, and running the started service.
        ServiceController<BreakService> service = Robolectric.buildService(BreakService.class).create();
        ComponentName name = new ComponentName(app, BreakService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity must have asked to start BreakService; startCommand below delivers exactly
        // that intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(name, started.getComponent());
        // The baseline is read before the service starts, so any beat from it counts.
        int before = StandInServers.breaks();
        service.withIntent(started).startCommand(0, 1);

        // The first beat comes within 11 s of the service's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> StandInServers.breaks() > before);
        int beats = settledBreaks();
        // Nine more seconds (20 in all) must bring no beat; two more (22) exactly one, which pins
        // the period near 11 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(beats, settledBreaks());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> StandInServers.breaks() == beats + 1);
        // Stopping the service ends its worker thread.
        Thread worker = ((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).getThread();
        service.destroy();
        // The join is bounded at 3 seconds, so a loop that never ends fails the assertion instead
        // of hanging the test.
        worker.join(3000);
        assertFalse(worker.isAlive());
    }

    /** The service looks at its clock once a second (real time): what it sends by then has come. */
    private static int settledBreaks() throws InterruptedException {
        // 2.5 s, a main-looper drain, then 0.5 s: three real seconds cover several of the
        // service's once-a-second checks and what they send.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        return StandInServers.breaks();
    }

}
