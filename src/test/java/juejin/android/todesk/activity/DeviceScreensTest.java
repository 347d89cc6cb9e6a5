/*
 * Drives the device screens end to end under Robolectric, checking both the local DeviceDatabase
 * and what StandInServers recorded. logIn runs before every test: it hands the app BreakService's
 * binder, empties the local groups, and seeds the server account, group and two hosts. It then
 * waits for the connection and for an auto-login that has synced the group down. Tests build
 * activities directly or follow started intents through nextStarted. They read RecyclerView rows
 * only after layout, and use waitFor wherever a result depends on a round trip to the servers.
 */
package juejin.android.todesk.activity;

import static testing.MainLooper.waitFor;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import juejin.android.todesk.R;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.config.AccountPrefs;
import juejin.android.todesk.connection.ConnectionManager;
import juejin.android.todesk.dispatch.GroupEditHandler;
import juejin.android.todesk.fragment.DeviceListFragment;
import juejin.android.todesk.model.request.EditGroupMessage;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.service.BreakService;
import juejin.android.todesk.util.DeviceDatabase;
import stubs.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logged in against the stand-in center: the device list, adding, the detail screen, editing and
 * deleting a device, and the group manager. Each test starts from the account's list: group 办公室
 * with 200000061 (online, no password stored) and 200000062 (offline).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /**
     * Keys the account on the server side; serverMachine reads the machines back under the same
     * phone.
     */
    private static final String PHONE = "13900000006";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the group id that addGroup returned; local lookups use its String form, so logIn must
     * set it before its final wait.
     */
    private int office;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class; every test's logIn seeds its data into these same servers.
        StandInServers.start();
    }

    @Before
    public void logIn() throws Exception {
        // Robolectric does not bind services itself, so the binder of a created BreakService is
        // registered for the app's bindService calls to receive.
        BreakService service = Robolectric.buildService(BreakService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BreakService.class), service.onBind(null));
        // Clearing local groups first means the wait at the end of logIn can only pass once this
        // login's sync has run, not on a previous test's data.
        DeviceDatabase.deleteAllGroups();
        StandInServers.addAccount(PHONE, "secret6", "小六");
        office = StandInServers.addGroup(PHONE, "办公室");
        StandInServers.addHost("200000061", "pw61", true);
        StandInServers.addHost("200000062", "pw62", false);
        // 200000061 is stored with an empty password, which the detail test relies on to be asked
        // for one.
        StandInServers.addMachine(PHONE, "200000061", "", "工位电脑", office);
        StandInServers.addMachine(PHONE, "200000062", "pw62", "家里电脑", office);
        // Login needs a live connection, so it is awaited before the credentials are written and
        // autoLogin is called.
        waitFor(ConnectionManager::isConnected);
        AccountPrefs.setPhone(PHONE);
        AccountPrefs.setPassword("secret6");
        AccountPrefs.setAutoLogin(true);
        ConnectionManager.autoLogin();
        // Holds until the logged-in flag is set and the office group has arrived in the local
        // database.
        waitFor(() -> AccountPrefs.isLoggedIn() && DeviceDatabase.getGroup(String.valueOf(office)) != null);
    }

    @Test
    public void deviceListFoldsOpensSearchesAndFollowsOnlinePushes() throws Exception {
        // A device saved only locally, marked shown and in no group, so it appears under the
        // recent group as 0 of 1 online.
        ControlledDeviceBean recent = ControlledDeviceBean.fromCredentials("300000063", "pw63");
        recent.setIsShow("1");
        DeviceDatabase.saveDevice(recent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.radiogroup)).getChildAt(1).performClick();
        View tab = deviceListTab(main);
        RecyclerView groups = tab.findViewById(R.id.group_recyclerview);
        // Group titles read name, then online/total: 办公室 has only 200000061 online out of two.
        assertEquals("最近连接 (0/1)", groupName(groups, 0));
        assertEquals("办公室 (1/2)", groupName(groups, 1));
        // Groups start folded: their inner device list is hidden.
        assertEquals(View.GONE, row(groups, 1).findViewById(R.id.device_recyclerview).getVisibility());

        row(groups, 1).performClick(); // unfolds: the online device first
        RecyclerView devices = row(groups, 1).findViewById(R.id.device_recyclerview);
        assertEquals(View.VISIBLE, devices.getVisibility());
        // Device ids are displayed in groups of three digits separated by spaces.
        assertEquals("200 000 061", text(row(devices, 0), R.id.id));
        assertEquals("备注：工位电脑", text(row(devices, 0), R.id.desc));
        row(devices, 0).performClick();
        assertEquals("200000061", nextStarted(DeviceDetailActivity.class).getStringExtra("DeviceId"));
        // A second click on the same group row folds it again.
        row(groups, 1).performClick();
        assertEquals(View.GONE, row(groups, 1).findViewById(R.id.device_recyclerview).getVisibility());

        row(groups, 0).performClick(); // a recent device in no group is offered for adding
        row(row(groups, 0).findViewById(R.id.device_recyclerview), 0).performClick();
        // Unlike a grouped device, the recent device leads to AddDeviceActivity with its id filled
        // in.
        assertEquals("300000063", nextStarted(AddDeviceActivity.class).getStringExtra("DeviceId"));

        // The server flips 62 online; the title must update from the push alone, with no reload by
        // the test.
        StandInServers.setHostOnline("200000062", true);
        waitFor(() -> "办公室 (2/2)".equals(groupName(groups, 1)));
        // Unfolds again, since the click above folded the group.
        row(groups, 1).performClick();
        ImageView dot = rowWith(row(groups, 1).findViewById(R.id.device_recyclerview), R.id.id, "200 000 062")
                .findViewById(R.id.ic_online_status);
        // The dot's drawable must come from ic_dot_green; getCreatedFromResId tells which resource
        // built it.
        assertEquals(R.drawable.ic_dot_green, shadowOf(dot.getDrawable()).getCreatedFromResId());

        // A long press on a group opens a dialog whose group_manager entry starts
        // GroupManagerActivity.
        row(groups, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.group_manager).performClick();
        nextStarted(GroupManagerActivity.class);
        tab.findViewById(R.id.add).performClick();
        // The tab's add button starts AddDeviceActivity with no DeviceId, so the user types one.
        assertNull(nextStarted(AddDeviceActivity.class).getStringExtra("DeviceId"));

        // Search matches the remark: 家里 finds only 家里电脑 (200000062), so exactly one result row.
        tab.findViewById(R.id.search).performClick();
        ((EditText) tab.findViewById(R.id.search_content)).setText("家里");
        RecyclerView found = tab.findViewById(R.id.search_result_recyclerview);
        // The result rows exist only after layout, so the count is taken afterwards.
        layout(found);
        assertEquals(1, found.getChildCount());
        row(found, 0).performClick();
        assertEquals("200000062", nextStarted(DeviceDetailActivity.class).getStringExtra("DeviceId"));
    }

    @Test
    public void addDeviceWithAGroupAddedInThePicker() throws Exception {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        EditText id = add.findViewById(R.id.id);
        // Eight digits are rejected with the req_correct_id toast before anything is sent.
        id.setText("30000006");
        add.findViewById(R.id.confirm).performClick();
        assertEquals(app.getString(R.string.req_correct_id), ShadowToast.getTextOfLatestToast());

        id.setText("300000064");
        // The field regroups nine typed digits into threes as they are entered.
        assertEquals("300 000 064", id.getText().toString());
        ((EditText) add.findViewById(R.id.password)).setText("pw64");
        ((EditText) add.findViewById(R.id.remark)).setText("新电脑");
        // The group field starts MoveGroupActivity for a result rather than offering a list in
        // place.
        add.findViewById(R.id.group).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MoveGroupActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The picker is built from the very intent AddDeviceActivity sent, so it sees the extras
        // that screen passed.
        MoveGroupActivity move = Robolectric.buildActivity(MoveGroupActivity.class, pick.intent).setup().get();
        RecyclerView list = move.findViewById(R.id.recyclerView);
        // Called directly with a null View, which this handler accepts.
        move.onClick_addGroup(null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((TextView) ask.findViewById(R.id.group_name)).setText("新分组");
        ask.findViewById(R.id.confirm).performClick();
        // Two items means office plus the new group, which appears only after the server's reply.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        rowWith(list, R.id.group_name, "新分组").performClick();
        move.onClick_confirm(null);
        assertTrue(move.isFinishing());
        // Robolectric does not route results between separately built activities, so the picker's
        // result code and intent are handed to add against the original request.
        shadowOf(add).receiveResult(pick.intent, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
        assertEquals("新分组", ((EditText) add.findViewById(R.id.group)).getText().toString());

        // Confirm sends the device to the server; the screen finishes only after the reply, hence
        // the wait.
        add.findViewById(R.id.confirm).performClick();
        waitFor(add::isFinishing);
        ControlledDeviceBean added = DeviceDatabase.getDevice("300000064");
        assertEquals("新分组", DeviceDatabase.getGroup(added.getGroupId()).getGroupName());
        assertEquals("新电脑", added.getRemark());
        // The new group holds exactly this one device, and the server received the typed password.
        assertEquals(1, DeviceDatabase.getDevicesByGroup(added.getGroupId()).size());
        assertEquals("pw64", serverMachine("300000064").getPass());
    }

    @Test
    public void detailFollowsTheDeviceAndConnectsWithTheTypedPassword() throws Exception {
        // The screen is opened with the DeviceId extra, as the device list does.
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent(app, DeviceDetailActivity.class).putExtra("DeviceId", "200000061")).setup().get();
        assertEquals(app.getString(R.string.ready), text(detail, R.id.ic_online_desc));
        assertEquals("200 000 061", text(detail, R.id.id));
        // The password field is empty because 200000061 was stored with an empty password.
        assertEquals("", text(detail, R.id.password));
        assertEquals("办公室", text(detail, R.id.group));
        assertEquals("工位电脑", text(detail, R.id.remark));
        // Presence pushes change the status text in both directions while the screen stays open.
        StandInServers.setHostOnline("200000061", false);
        waitFor(() -> app.getString(R.string.offline).equals(text(detail, R.id.ic_online_desc)));
        StandInServers.setHostOnline("200000061", true);
        waitFor(() -> app.getString(R.string.ready).equals(text(detail, R.id.ic_online_desc)));
        // The group is renamed elsewhere (the group manager's request).
        GroupEditHandler.sendGroupEdit(new EditGroupMessage(office, "会议室"), new ResultCallback() { });
        waitFor(() -> "会议室".equals(text(detail, R.id.group)));

        detail.findViewById(R.id.block_transport).performClick(); // no password stored: asked for one
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.password)).setText("pw61");
        // Connecting starts RemoteActivity with the device id and a non-empty Cer extra.
        ask.findViewById(R.id.block_connect).performClick();
        Intent remote = nextStarted(RemoteActivity.class);
        assertEquals("200000061", remote.getStringExtra("DeviceId"));
        assertTrue(remote.getStringExtra("Cer").length() > 0);
        // The typed password is then stored and shown on the detail screen.
        waitFor(() -> "pw61".equals(text(detail, R.id.password)));

        detail.findViewById(R.id.block_shutdown).performClick();
        // Shutdown answers only with the not_open toast.
        assertEquals(app.getString(R.string.not_open), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.edit).performClick();
        assertEquals("200000061", nextStarted(EditDeviceActivity.class).getStringExtra("DeviceId"));
    }

    @Test
    public void editThenDeleteADevice() throws Exception {
        // The same intent opens both edit screens below.
        Intent open = new Intent(app, EditDeviceActivity.class).putExtra("DeviceId", "200000062");
        EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class, open).setup().get();
        assertEquals("200 000 062", text(edit, R.id.id));
        ((EditText) edit.findViewById(R.id.remark)).setText("书房电脑");
        edit.findViewById(R.id.confirm).performClick();
        waitFor(edit::isFinishing);
        // The new remark is saved locally and sent to the server as the machine's mark.
        assertEquals("书房电脑", DeviceDatabase.getDevice("200000062").getRemark());
        assertEquals("书房电脑", serverMachine("200000062").getMark());

        // A fresh screen over the same device, now carrying the edited remark.
        EditDeviceActivity again = Robolectric.buildActivity(EditDeviceActivity.class, open).setup().get();
        again.onClick_deleteDevice(null);
        // Delete asks first; positive_btn confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        waitFor(again::isFinishing);
        // The device is removed on both sides, and office keeps only 200000061.
        assertNull(DeviceDatabase.getDevice("200000062"));
        assertNull(serverMachine("200000062"));
        assertEquals(1, DeviceDatabase.getDevicesByGroup(String.valueOf(office)).size());
    }

    @Test
    public void groupManagerAddsRenamesAndDeletesGroups() throws Exception {
        GroupManagerActivity manager = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        RecyclerView list = manager.findViewById(R.id.recyclerView);
        // Adds 家里 through the dialog; the list grows to two items only after the server replies.
        manager.findViewById(R.id.add_group).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.group_name)).setText("家里");
        add.findViewById(R.id.confirm).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(app.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());

        layout(list);
        row(list, 0).findViewById(R.id.edit).performClick(); // newest first
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog opens prefilled with the group's current name.
        assertEquals("家里", ((TextView) rename.findViewById(R.id.group_name)).getText().toString());
        ((TextView) rename.findViewById(R.id.group_name)).setText("老家");
        rename.findViewById(R.id.confirm).performClick();
        // The row is rebound after the server's reply, so the list is laid out again on every poll
        // before it is read.
        waitFor(() -> { layout(list); return "老家".equals(text(row(list, 0), R.id.group_name)); });

        row(list, 1).findViewById(R.id.delete).performClick(); // 办公室, with its two devices
        // Deleting a group also deletes its devices, locally and on the server: the account ends
        // with no machines.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(DeviceDatabase.getGroup(String.valueOf(office)));
        assertNull(DeviceDatabase.getDevice("200000061"));
        assertTrue(StandInServers.machines(PHONE).isEmpty());
    }

    /**
     * Polls because a start may only follow a server reply. The one-element array lets the lambda
     * hand the intent out. Each call consumes one queued intent, so calls must follow the order
     * the activities were started.
     */
    private Intent nextStarted(Class<? extends Activity> activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Linear search over the account's server machines; returns null when the id is absent, which
     * the delete test asserts.
     */
    private static Center.AddMachine serverMachine(String id) {
        for (Center.AddMachine m : StandInServers.machines(PHONE)) {
            if (m.getId().equals(id)) return m;
        }
        return null;
    }

    private static View deviceListTab(MainActivity main) {
        // Idles first so the fragment transaction from the tab click has run; throws if no
        // DeviceListFragment exists.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceListFragment) return fragment.getView();
        }
        throw new AssertionError("no device list tab");
    }

    private static String groupName(RecyclerView groups, int position) {
        return text(row(groups, position), R.id.group_name);
    }

    /** The row at a position, after laying the list out as the screen would. */
    private static View row(View list, int position) {
        // getChildAt indexes laid-out child views, not adapter positions. With a 4000-pixel-tall
        // window the short lists here fit whole, so the two agree.
        layout(list);
        return ((RecyclerView) list).getChildAt(position);
    }

    /**
     * Finds the first laid-out row whose view id shows the given text, or fails the test with an
     * AssertionError.
     */
    private static View rowWith(View list, int id, String text) {
        layout(list);
        for (int i = 0; i < ((RecyclerView) list).getChildCount(); i++) {
            if (text.equals(text(row(list, i), id))) return row(list, i);
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Idles to flush pending adapter updates, then measures and lays out the whole window at
     * exactly 1080×4000 so every RecyclerView creates its child rows. Rows below 4000 pixels would
     * not exist.
     */
    private static void layout(View list) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * Casts to TextView, so a view of another type fails with a ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}
