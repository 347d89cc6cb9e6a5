/*
 * Builds MainActivity under Robolectric against the StandInServers center and drives its connect
 * tab by clicks and text. Before each test the BreakService binder is handed to bindService, saved
 * devices are cleared, and the center link must be up. The tests cover connecting by id through
 * the password dialog to RemoteActivity, the recent-devices drop-down, refusals for empty and
 * unknown ids, and the update notice. The last test cuts the link while the center holds its login
 * reply and destroys the activity, expecting the link to come up anyway. Replies from the center
 * arrive asynchronously, so results are awaited with waitFor instead of asserted at once.
 */
package juejin.android.todesk.fragment;

import static testing.MainLooper.waitFor;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import androidx.fragment.app.Fragment;
import juejin.android.todesk.R;
import juejin.android.todesk.activity.MainActivity;
import juejin.android.todesk.activity.RemoteActivity;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.service.BreakService;
import juejin.android.todesk.util.DeviceDatabase;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The connect tab against the stand-in center: connect by id, the recent-devices drop-down, the update notice. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {

    /**
     * Robolectric's application for the running test; it records started activities and the latest
     * popup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
        // One online host known to the center, with password "123456", shared by the connect
        // tests.
        StandInServers.addHost("123456789", "123456", true);
    }

    @Before
    public void noSavedDevices() throws Exception {
        // The system's part of bindService: MainActivity gets the service's binder.
        BreakService service = Robolectric.buildService(BreakService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BreakService.class), service.onBind(null));
        // No saved devices, so the expand arrow starts hidden and the id field starts empty.
        DeviceDatabase.deleteAllGroups();
        // Each test needs a live center link; the previous test may have cut or held it.
        waitFor(ConnectionManager::isConnected);
    }

    @Test
    public void connectAsksThePasswordOpensTheRemoteScreenAndKeepsTheDevice() throws Exception {
        View tab = connectTab(Robolectric.buildActivity(MainActivity.class).setup());
        EditText id = tab.findViewById(R.id.id);
        id.setText("123456789");
        // The field formats the id in groups of three: "123456789" shows as "123 456 789".
        assertEquals("123 456 789", id.getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.ic_expand).getVisibility());

        tab.findViewById(R.id.remoteControl).performClick();
        // The password dialog appears only after the center has answered, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.password)).setText("123456");
        ask.findViewById(R.id.block_connect).performClick();

        Intent remote = nextStarted(RemoteActivity.class);
        // The extra carries the bare id without the display spaces, and a non-empty Cer.
        assertEquals("123456789", remote.getStringExtra("DeviceId"));
        assertTrue(remote.getStringExtra("Cer").length() > 0);
        // After a successful connect the device is saved with its password, which makes the expand
        // arrow show.
        waitFor(() -> tab.findViewById(R.id.ic_expand).getVisibility() == View.VISIBLE);
        assertEquals("123456", DeviceDatabase.getShownDevices().get(0).getPassword());
    }

    @Test
    public void recentDropDownFillsTheIdAndHidesADevice() throws Exception {
        // A saved device must exist before the tab is built so the tab can fill the id from it.
        DeviceDatabase.saveDevice(new ControlledDeviceBean("123456789", "123456",
                null, null, null, "2024-01-01 10:00:00", "1", null, null, "1"));
        View tab = connectTab(Robolectric.buildActivity(MainActivity.class).setup());
        EditText id = tab.findViewById(R.id.id);
        assertEquals("123 456 789", id.getText().toString()); // the first recent device fills the field
        // Cleared so that the row click below is what refills the field.
        id.setText("");

        tab.findViewById(R.id.ic_expand).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ViewGroup rows = popup.getContentView().findViewById(R.id.rootView);
        // One saved device gives exactly one row, showing the same spaced id.
        assertEquals(1, rows.getChildCount());
        assertEquals("123 456 789", ((TextView) rows.getChildAt(0).findViewById(R.id.id)).getText().toString());
        rows.getChildAt(0).performClick();
        assertEquals("123 456 789", id.getText().toString());

        tab.findViewById(R.id.ic_expand).performClick();
        rows = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rootView);
        // The row's delete icon removes the device from the shown list, and with none left the
        // arrow hides again.
        rows.getChildAt(0).findViewById(R.id.ic_delete).performClick();
        assertTrue(DeviceDatabase.getShownDevices().isEmpty());
        assertEquals(View.GONE, tab.findViewById(R.id.ic_expand).getVisibility());
    }

    @Test
    public void emptyAndUnknownIdsAreRefused() throws Exception {
        View tab = connectTab(Robolectric.buildActivity(MainActivity.class).setup());
        View remoteControl = tab.findViewById(R.id.remoteControl);
        remoteControl.performClick();
        // An empty id is refused at once with the req_id toast, without waiting for the center.
        assertEquals(app.getString(R.string.req_id), ShadowToast.getTextOfLatestToast());

        ((EditText) tab.findViewById(R.id.id)).setText("987654321");
        remoteControl.performClick();
        // An unknown id is refused by the center's reply; the button is enabled again once that
        // reply is handled.
        waitFor(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()) && remoteControl.isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateNoticeShowsAnotherVersion() throws Exception {
        // Set before the tab is built so its version check sees "9.9.9"; the finally puts "1.0.0"
        // back for the tests that follow.
        StandInServers.setUpdateVersion("9.9.9");
        try {
            View tab = connectTab(Robolectric.buildActivity(MainActivity.class).setup());
            TextView notice = tab.findViewById(R.id.req_update_version);
            waitFor(() -> notice.getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.req_update_version, "9.9.9"), notice.getText().toString());
        } finally {
            StandInServers.setUpdateVersion("1.0.0");
        }
        TextView same = connectTab(Robolectric.buildActivity(MainActivity.class).setup()).findViewById(R.id.req_update_version);
        // A notice that never shows cannot be awaited, so the reply gets 500 ms to arrive and the
        // looper is drained before checking.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, same.getVisibility());
    }

    /** The center login the link is waiting for still completes when the tab goes away meanwhile. */
    @Test
    public void pendingCenterLoginOutlivesTheTab() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With logins held, the center withholds its login reply, so the app's new login stays
        // pending.
        StandInServers.holdLogins(true);
        try {
            StandInServers.dropCenterLinks(); // the app logs in again at once: the center is slow to answer
            waitFor(() -> ConnectionManager.isBusy() && !ConnectionManager.isConnected());
            // The activity is destroyed while that login is still pending; releasing the hold must
            // then let the link connect.
            Thread.sleep(300);
            main.destroy();
        } finally {
            StandInServers.holdLogins(false);
        }
        waitFor(ConnectionManager::isConnected);
    }

    private static View connectTab(ActivityController<MainActivity> main) {
        // Drains the main looper so fragment transactions have run before the connect tab is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConnectFragment) return fragment.getView();
        }
        throw new AssertionError("no connect tab");
    }

    private Intent nextStarted(Class<?> activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // removes each intent it returns, so it is read only here.
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

}
