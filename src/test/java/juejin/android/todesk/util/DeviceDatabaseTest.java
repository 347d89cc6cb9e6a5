/*
 * Checks that DeviceDatabase turns protobuf group and machine records into per-group pages with
 * total and online counts. It also checks that saving the same ids again updates records in place,
 * and that deleting a group removes its devices. Each test saves groups before the machines that
 * point at them, then reads back through the query methods. The database keeps its state between
 * tests, so every test starts from an emptied store.
 */
package juejin.android.todesk.util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model2.DevicePage;
import juejin.android.todesk.proto.Center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** DeviceDatabase keeps the machines and groups of a login and counts the online devices of each group. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDatabaseTest {

    @Before
    public void setUp() {
        // Without this, groups and devices saved by an earlier test would change the page sizes
        // and counts asserted below.
        DeviceDatabase.deleteAllGroups();
    }

    @Test
    public void groupsWithTotalAndOnlineCounts() {
        DeviceDatabase.saveGroups(Arrays.asList(group(1, "办公室"), group(2, "家里")));
        // Group 1 gets two devices, one of them online, and group 2 gets one online device, so the
        // expected pages are 2 total with 1 online and 1 total with 1 online.
        DeviceDatabase.saveMachines(Arrays.asList(machine("100000001", 1, 1), machine("100000002", 1, 0),
                machine("100000003", 2, 1)));

        List<DevicePage> pages = DeviceDatabase.getGroupedDevices();
        assertEquals(3, pages.size());
        assertEquals("-717", pages.get(0).getGroup().getGroupId()); // recent connections first
        // After the first page the saved groups come as group 2 then group 1, not in the order
        // they were saved.
        assertPage(pages.get(1), "家里", 1, 1);
        assertPage(pages.get(2), "办公室", 2, 1);

        // A bean built from only an id and an online flag marks device 100000002 online while it
        // stays in group 1, raising that group's online count from 1 to 2.
        DeviceDatabase.saveDevice(ControlledDeviceBean.fromOnlineStatus("100000002", "1"));
        assertPage(DeviceDatabase.getGroupedDevices().get(2), "办公室", 2, 2);
    }

    @Test
    public void savingAgainUpdatesInPlace() {
        DeviceDatabase.saveGroups(Arrays.asList(group(1, "办公室")));
        DeviceDatabase.saveMachines(Arrays.asList(machine("100000001", 1, 1)));
        DeviceDatabase.saveGroups(Arrays.asList(group(1, "会议室")));
        // The same device id is saved again, offline and with a new mark. The stored row takes the
        // new remark and online flag and keeps the password derived from the id.
        DeviceDatabase.saveMachines(Arrays.asList(machine("100000001", 1, 0).toBuilder().setMark("新备注").build()));

        assertEquals(1, DeviceDatabase.getAllGroups().size());
        assertEquals("会议室", DeviceDatabase.getGroup("1").getGroupName());
        List<ControlledDeviceBean> devices = DeviceDatabase.getDevicesByGroup("1");
        assertEquals(1, devices.size());
        assertEquals("新备注", devices.get(0).getRemark());
        assertEquals("0", devices.get(0).getIsOnline());
        assertEquals("pw100000001", devices.get(0).getPassword());
    }

    @Test
    public void deletingAGroupDeletesItsDevices() {
        DeviceDatabase.saveGroups(Arrays.asList(group(1, "办公室"), group(2, "家里")));
        DeviceDatabase.saveMachines(Arrays.asList(machine("100000001", 1, 1), machine("100000003", 2, 1)));

        // Only group 1 and its device go; device 100000003 keeps its row and its group id 2.
        DeviceDatabase.deleteGroup("1");

        assertNull(DeviceDatabase.getGroup("1"));
        assertNull(DeviceDatabase.getDevice("100000001"));
        assertEquals("2", DeviceDatabase.getDevice("100000003").getGroupId());
    }

    private static void assertPage(DevicePage page, String name, int total, int online) {
        assertEquals(name, page.getGroup().getGroupName());
        assertEquals(total, page.getTotalCount());
        assertEquals(online, page.getOnlineCount());
    }

    private static Center.EditGroup group(int id, String name) {
        return Center.EditGroup.newBuilder().setGroupid(id).setGroupname(name).build();
    }

    private static Center.AddMachine machine(String id, int group, int online) {
        return Center.AddMachine.newBuilder().setId(id).setPass("pw" + id).setMark("备注" + id)
                .setGroupid(group).setOnline(online).build();
    }
}
