/*
 * Checks the launch counter: it is at one after application startup, and a further initAppInfo
 * call raises it and ends the first-launch state.
 */
package zxm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTrackerTest {

    @Test
    public void countsLaunchesAndTellsTheFirstOne() {
        // The application's onCreate has run initAppInfo once.
        assertEquals(1, AppLaunchTracker.getLaunchCount());
        assertTrue(AppLaunchTracker.isFirstLaunch());
        assertNotNull(AppLaunchTracker.appInfo);
        assertEquals("1.0.0", AppLaunchTracker.appInfo.getVersionName());

        // A second call stands in for a later launch, so the count must reach 2 and the
        // first-launch flag must turn false.
        AppLaunchTracker.initAppInfo();
        assertEquals(2, AppLaunchTracker.getLaunchCount());
        assertFalse(AppLaunchTracker.isFirstLaunch());
    }
}
