/*
 * Exercises the app's static center link against the StandInServers center, in fixed name order
 * because each test starts from the link the previous one left. a_ waits for the login made on app
 * start, b_ cuts the link and expects a fresh login with a new fdnum, and c_ saves credentials
 * with auto-login so that the next center login also logs the user in and pulls the device list
 * into DeviceDatabase.
 */
package juejin.android.todesk.connection;

import static testing.MainLooper.waitFor;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.util.DeviceDatabase;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The center link as the app runs it, against the stand-in center. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CenterLinkTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // The link is static: an earlier test class may have left it up. The first test's app start
        // must find it idle, so the servers go down until the link has given up, and come back.
        StandInServers.start();
        StandInServers.stop();
        // Polls for at most 500 × 20 ms = 10 s; if the link is still busy after that, the servers
        // start anyway.
        for (int i = 0; i < 500 && ConnectionManager.isBusy(); i++) {
            Thread.sleep(20);
        }
        StandInServers.start();
    }

    @Test
    public void a_appStartLogsIn() throws Exception {
        // The fdnum saved in AccountPrefs must be one the center actually handed out in a login
        // reply.
        waitFor(() -> ConnectionManager.isConnected() && StandInServers.answeredLogin(AccountPrefs.getFdNum()));
    }

    @Test
    public void b_droppedLinkReconnects() throws Exception {
        waitFor(ConnectionManager::isConnected);
        // Captured before the drop so the reconnect is shown to be a new login: a fresh fdnum,
        // again answered by the center.
        int fdnum = AccountPrefs.getFdNum();
        StandInServers.dropCenterLinks();
        waitFor(() -> ConnectionManager.isConnected() && AccountPrefs.getFdNum() != fdnum
                && StandInServers.answeredLogin(AccountPrefs.getFdNum()));
    }

    @Test
    public void c_autoLoginWithSavedCredentials() throws Exception {
        // The center gets an account with one group and one online host bound to it, so the
        // auto-login has a device list to return.
        StandInServers.addAccount("13900000001", "secret1", "老王");
        int group = StandInServers.addGroup("13900000001", "办公室");
        StandInServers.addHost("200000001", "hostpw", true);
        StandInServers.addMachine("13900000001", "200000001", "hostpw", "工位电脑", group);
        AccountPrefs.setPhone("13900000001");
        AccountPrefs.setPassword("secret1");
        AccountPrefs.setAutoLogin(true);
        AtomicBoolean loggedIn = new AtomicBoolean();
        // The receiver only records that a login-status broadcast arrived; the AtomicBoolean is
        // the holder the anonymous class can set.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedIn.set(true);
            }
        }, new IntentFilter(AppConstants.userLoginStatusAction));

        // Waits for an established link first so the drop below forces a new center login with the
        // credentials just saved.
        waitFor(ConnectionManager::isConnected);
        StandInServers.dropCenterLinks(); // the next center login logs the user in again
        waitFor(loggedIn::get);

        assertEquals("老王", AccountPrefs.getNickname());
        assertTrue(AccountPrefs.isLoggedIn());
        // The device list from the login reply was stored: remark, online flag "1", and the group
        // looked up by its numeric id as a string.
        ControlledDeviceBean device = DeviceDatabase.getDevice("200000001");
        assertEquals("工位电脑", device.getRemark());
        assertEquals("1", device.getIsOnline());
        assertEquals("办公室", DeviceDatabase.getGroup(String.valueOf(group)).getGroupName());
    }

}
