/*
 * Covers MainActivity's tab switching, login and logout through the second and third tabs, the
 * exit confirmation, and broadcasts reaching detached tabs. Each test gets BreakService's binder
 * first, since MainActivity binds the service. The login test seeds an account with one machine on
 * StandInServers. It then follows the swap from LoginFragment to DeviceListFragment in the same
 * tab. Fragment state is read through shown, after idling the main looper where a tab switch is
 * pending.
 */
package juejin.android.todesk.activity;

import static testing.MainLooper.waitFor;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import juejin.android.todesk.R;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.fragment.ConnectFragment;
import juejin.android.todesk.fragment.DeviceListFragment;
import juejin.android.todesk.fragment.LoginFragment;
import juejin.android.todesk.fragment.MyFragment;
import juejin.android.todesk.service.BreakService;
import juejin.android.todesk.util.DeviceDatabase;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: three tabs, the second follows the login state, back asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StandInServers.start();
    }

    @Before
    public void bindBreakService() {
        // The system's part of bindService: MainActivity gets the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        BreakService service = Robolectric.buildService(BreakService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BreakService.class), service.onBind(null));
    }

    @Test
    public void secondTabFollowsLoginAndLogout() throws Exception {
        // One machine in group 家, so the login has something to sync into the local database.
        StandInServers.addAccount("13900000002", "secret2", "小李");
        StandInServers.addMachine("13900000002", "200000002", "pw2", "家里", StandInServers.addGroup("13900000002", "家"));
        waitFor(ConnectionManager::isConnected);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.radiogroup);
        assertEquals(3, tabs.getChildCount());
        // The first tab shows ConnectFragment at start.
        assertTrue(shown(main) instanceof ConnectFragment);

        tabs.getChildAt(1).performClick();
        // While logged out, the second tab shows LoginFragment.
        View login = showsAfterIdle(main, LoginFragment.class).getView();
        login.findViewById(R.id.login_type).performClick(); // phone, not mailbox
        ((EditText) login.findViewById(R.id.phone)).setText("13900000002");
        ((EditText) login.findViewById(R.id.password)).setText("secret2");
        login.findViewById(R.id.login).performClick();
        // After a successful login the same tab swaps itself to the device list; it waits because
        // the login reply is asynchronous.
        waitFor(() -> shown(main) instanceof DeviceListFragment);

        // The login also synced the account's machine, with its remark, into DeviceDatabase.
        assertEquals("家里", DeviceDatabase.getDevice("200000002").getRemark());

        tabs.getChildAt(2).performClick();
        View my = showsAfterIdle(main, MyFragment.class).getView();
        // The My tab shows the logged-in phone.
        assertEquals("13900000002", ((TextView) my.findViewById(R.id.account)).getText().toString());
        my.findViewById(R.id.logout).performClick();
        // Logout asks first; positive_btn confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        tabs.getChildAt(1).performClick();
        showsAfterIdle(main, LoginFragment.class);
        // After logout the My tab shows its not-logged-in block. The phone and password stay in
        // AccountPrefs, but the synced devices are removed locally.
        assertEquals(View.VISIBLE, my.findViewById(R.id.block_notLogin).getVisibility());
        assertEquals("13900000002", AccountPrefs.getPhone());
        assertEquals("secret2", AccountPrefs.getPassword());
        assertNull(DeviceDatabase.getDevice("200000002"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // negative_btn cancels leaving, and the activity stays open.
        ask.findViewById(R.id.negative_btn).performClick();
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // A second back press confirmed with positive_btn finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        assertTrue(main.isFinishing());
    }

    /** A tab whose view is gone (detached) while the fragment lives on takes its broadcasts without a crash. */
    @Test
    public void detachedTabsTakeTheirBroadcasts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        // Adds a DeviceListFragment so one is present regardless of which tabs were created at
        // startup.
        fragments.beginTransaction().add(R.id.fragment_container, new DeviceListFragment()).commitNow();
        FragmentTransaction detach = fragments.beginTransaction();
        for (Fragment tab : fragments.getFragments()) {
            // Detaching destroys the fragments' views while keeping the fragments themselves.
            if (tab instanceof MyFragment || tab instanceof DeviceListFragment) detach.detach(tab);
        }
        detach.commitNow();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(AppConstants.deviceInfoChangedAction));
        app.sendBroadcast(new Intent(AppConstants.userLoginStatusAction));
        // Registered receivers run when the main looper idles; the test passes if none throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(MainActivity main) {
        // Returns the first visible fragment, or null when none is.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) return fragment;
        }
        return null;
    }

    private static Fragment showsAfterIdle(MainActivity main, Class<? extends Fragment> type) {
        // Tab switches commit asynchronously, so the looper is drained before the check; the
        // failure message names the fragment found.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = shown(main);
        assertTrue(String.valueOf(fragment), type.isInstance(fragment));
        return fragment;
    }

}
