/*
 * Keeps a local SQLite copy of controlled devices and their groups, reached only through static
 * methods on one eagerly built helper. Each method takes its own reference to the shared database,
 * runs one query or an update-then-insert upsert, and closes that reference again. The cursorTo*
 * and *ToValues helpers map rows to and from ControlledDeviceBean and DeviceGroup. Single-item
 * saves and deletes send a broadcast after closing. getGroupedDevices combines the group and
 * device queries into per-group pages, headed by a synthetic recent-connections page.
 */
package juejin.android.todesk.util;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import juejin.android.todesk.R;
import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.model2.DeviceGroup;
import juejin.android.todesk.model2.DevicePage;
import juejin.android.todesk.proto.Center;
import zxm.app.PickerApplication;

public class DeviceDatabase extends SQLiteOpenHelper{
    /**
     * Opens myDB.db through the application instance at schema version 2, so the helper does not
     * hold any Activity.
     */
    public DeviceDatabase() {
        super(PickerApplication.getInstance(), "myDB.db", null, 2);
    }

    /**
     * Created once when the class loads; every static method goes through it, so all callers share
     * one helper and its one cached database.
     */
    private static final DeviceDatabase instance = new DeviceDatabase();

    private static final String TABLE_DEVICE = "controlledDeviceRecords";

    private static final String TABLE_GROUP = "groupRecords";

    private static final String COLUMN_ID = "id";

    private static final String COLUMN_PASSWORD = "password";

    private static final String COLUMN_NAME = "name";

    private static final String COLUMN_GROUPID = "groupId";

    private static final String COLUMN_REMARK = "remark";

    private static final String COLUMN_LASTCONNECTTIME = "lastConnectTime";

    private static final String COLUMN_ISONLINE = "isOnline";

    private static final String COLUMN_HEADPORTRAIT = "headPortrait";

    private static final String COLUMN_OS = "os";

	private static final String COLUMN_ISSHOW = "isShow";
	
	private static final String COLUMN_GROUPNAME = "groupName";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column is text, the flags and time included. Only id is declared not null, so
        // inserting a device without an id fails. Later queries that compare isShow = 1 still
        // match a stored '1', because SQLite applies the column's text affinity to the literal.
        String SQL_DEVICE = String.format("create table if not exists %s" +
                        "(_id integer primary key autoincrement," +
                        "%s text not null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null," +
                        "%s text null" +
                        ")", TABLE_DEVICE,
                COLUMN_ID,
                COLUMN_PASSWORD,
                COLUMN_NAME,
                COLUMN_GROUPID,
                COLUMN_REMARK,
                COLUMN_LASTCONNECTTIME,
                COLUMN_ISONLINE,
                COLUMN_HEADPORTRAIT,
                COLUMN_OS,
				COLUMN_ISSHOW);
        db.execSQL(SQL_DEVICE);
        // Both group columns are required. The autoincrement _id records insertion order, which
        // getAllGroups sorts on.
        String SQL_GROUP = String.format("create table if not exists %s" +
                        "(_id integer primary key autoincrement," +
                        "%s text not null," +
                        "%s text not null" +
                        ")", TABLE_GROUP,
                COLUMN_GROUPID,
				COLUMN_GROUPNAME);
        db.execSQL(SQL_GROUP);
    }

    /**
     * Left empty, so a database created at version 1 keeps its old tables as they are; onCreate
     * runs only when the file is first created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The socket thread and the UI thread share this one database: each caller's db.close()
    // releases only the reference it took here, never the database another thread is using.
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // super returns the helper's cached open database and opens or creates it on first use.
        // The extra reference is balanced by the caller's close().
        SQLiteDatabase db = super.getWritableDatabase();
        db.acquireReference();
        return db;
    }

    /**
     * A null or empty id still sends the action, just without the DeviceId extra.
     */
    private static void notifyDeviceChanged(String deviceId) {
        Intent intent = new Intent(AppConstants.deviceInfoChangedAction);
        if (!TextUtils.isEmpty(deviceId)) {
            intent.putExtra("DeviceId", deviceId);
        }
        PickerApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Unlike the device broadcast, the GroupId extra is always attached, even when it is null.
     */
    private static void notifyGroupChanged(String groupId) {
        Intent intent = new Intent(AppConstants.groupInfoChangedAction);
        intent.putExtra("GroupId", groupId);
        PickerApplication.getInstance().sendBroadcast(intent);
    }

	/**
	 * 删除设备
	 */
    public static long deleteDevice(String deviceId) {
        SQLiteDatabase db = instance.getWritableDatabase();
        // Returns the number of rows deleted (0 when no device has this id), not a row index. The
        // broadcast goes out only after this caller's reference is released.
        long rowIndex = db.delete(TABLE_DEVICE,
                String.format("%s = ? ", COLUMN_ID),
                new String[]{deviceId});
        db.close();//关闭数据库
        notifyDeviceChanged(deviceId);
        return rowIndex;
    }

	/**
	 * 删除整个组
	 */
    public static long deleteDevicesByGroup(String groupId) {
        // Removes every device whose groupId matches. It sends no broadcast of its own;
        // deleteGroup sends the group broadcast after calling this.
        SQLiteDatabase db = instance.getWritableDatabase();
        long rowIndex = db.delete(TABLE_DEVICE,
                String.format("%s = ? ", COLUMN_GROUPID),
                new String[]{groupId});
        db.close();//关闭数据库
        return rowIndex;
    }

	//删除所有设备
    public static long deleteAllDevices() {
        SQLiteDatabase db = instance.getWritableDatabase();
        // A null where clause deletes every row and still returns the count. No broadcast is sent.
        long rowIndex = db.delete(TABLE_DEVICE,
                null,
                null);
        db.close();//关闭数据库
        return rowIndex;
    }

    /**
     * 保存设备
     */
    public static long saveDevice(ControlledDeviceBean deviceBean) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = deviceToValues(deviceBean);
        String deviceId = deviceBean.getId();
        // Upsert: the update runs first, and a new row is inserted only when no row has this id.
        // Because null fields are left out of values, an update keeps their stored columns. The
        // result is the update count, so a brand-new id returns 0 even though a row was inserted.
        // If duplicate ids exist, all of them are updated.
        long rowIndex = db.update(TABLE_DEVICE, values, COLUMN_ID + "=?", new String[]{deviceId});
        if (rowIndex < 1) {
            db.insert(TABLE_DEVICE, null, values);
        }
        db.close();
        notifyDeviceChanged(deviceId);

        return rowIndex;
    }

	/**
	 * 批量保存设备
	 */
    public static void saveMachines(List<Center.AddMachine> machines) {
        // Applies the same upsert per machine with no broadcast. Each statement commits on its
        // own, since no transaction wraps the loop. An empty list only opens and closes the
        // database.
        SQLiteDatabase db = instance.getWritableDatabase();
        for (int i = 0; i < machines.size(); i++) {
            Center.AddMachine machine = machines.get(i);
            ContentValues values = deviceToValues(ControlledDeviceBean.fromAddMachine(machine));
            long rowIndex = db.update(TABLE_DEVICE, values, COLUMN_ID + "=?", new String[]{machine.getId()});
            if (rowIndex < 1) {
                db.insert(TABLE_DEVICE, null, values);
            }
        }
        db.close();
    }

	//获取单个设备
    public static ControlledDeviceBean getDevice(String deviceID) {
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", TABLE_DEVICE, COLUMN_ID),
                new String[]{deviceID});
        ControlledDeviceBean device = null;
        if (cursor != null) {
            // Only the first matching row is read. The result is null when no device has this id.
            if (cursor.moveToNext()) {
                device = cursorToDevice(cursor);
            }
            cursor.close();
        }
        db.close();
        return device;
    }

	//搜索全部设备
    public static List<ControlledDeviceBean> searchDevices(String keyWord) {
        List<ControlledDeviceBean> deviceList = new ArrayList<>();
        SQLiteDatabase db = instance.getWritableDatabase();

        // Rows with isOnline '1' sort above '0', because the descending order compares text.
        // Within each status, lastConnectTime is also ordered as text, newest string first.
        String SQL_DEVICE = String.format("select * from %s" +
                        " where %s like ?" +
                        " or %s like ?" +
                        " or %s like ?" +
                        " order by %s desc ,%s desc",
                TABLE_DEVICE,
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_REMARK,
                COLUMN_ISONLINE,
                COLUMN_LASTCONNECTTIME);
        // Wraps the keyword for a substring match, e.g. "12" becomes "%12%". Any % or _ in the
        // keyword also acts as a wildcard. An empty keyword gives "%%", which matches every row
        // because id is never null.
        String value = String.format("%%%s%%", keyWord);
        Cursor cursor = db.rawQuery(SQL_DEVICE, new String[]{value, value, value});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ControlledDeviceBean device = cursorToDevice(cursor);
                deviceList.add(device);
            }
            cursor.close();
        }
        db.close();
        return deviceList;
    }

    public static List<DevicePage> getGroupedDevices() {
        List<DevicePage> groupPages = new ArrayList<>();

        List<DeviceGroup> allGroups = getAllGroups();
        // "-717" 为“最近连接”分组的id
        allGroups.add(0, new DeviceGroup("-717", PickerApplication.getInstance().getString(R.string.recent_connect)));

        for (int i = 0; i < allGroups.size(); i++) {
            DeviceGroup group = allGroups.get(i);
            List<ControlledDeviceBean> devices;
            // The recent page is filled by getRecentDevices, capped at five; every other group
            // runs its own query, so n groups cost n+1 device queries.
            if ("-717".equals(group.getGroupId())) {
                devices = getRecentDevices();
            } else {
                devices = getDevicesByGroup(group.getGroupId());
            }
            int onlineCount = 0;
            // Counts devices whose isOnline is exactly "1". For example, statuses "1", "0", "1"
            // give an online count of 2 out of 3.
            for (int j = 0; j < devices.size(); j++) {
                if ("1".equals(devices.get(j).getIsOnline())) {
                    onlineCount++;
                }
            }
            groupPages.add(new DevicePage(group, devices.size(), onlineCount, false, devices));
        }
        return groupPages;
    }

	//获取前5台显示的设备
    public static List<ControlledDeviceBean> getShownDevices() {
        List<ControlledDeviceBean> deviceList = new ArrayList<>();

        SQLiteDatabase db = instance.getWritableDatabase();

        // "limit 0,5" means offset 0 and at most 5 rows. Only isShow rows are taken, online ones
        // first, then by last connection time.
        String SQL_DEVICE = String.format("select * from %s where %s = 1 order by %s desc, %s desc limit 0,5"
                , TABLE_DEVICE, COLUMN_ISSHOW, COLUMN_ISONLINE, COLUMN_LASTCONNECTTIME);

        Cursor cursor = db.rawQuery(SQL_DEVICE, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                deviceList.add(cursorToDevice(cursor));
            }
            cursor.close();
        }
        db.close();

        return deviceList;
    }

	//获取最近5台设备
    public static List<ControlledDeviceBean> getRecentDevices() {
        List<ControlledDeviceBean> deviceList = new ArrayList<>();

        SQLiteDatabase db = instance.getWritableDatabase();

        // Rows with an empty lastConnectTime are excluded, and so are null ones because null <> ''
        // is not true. Unlike getShownDevices, this sorts by time first and online status second.
        String SQL_DEVICE = String.format(
                "select * from %s where %s <> ''" +
                        " and %s = 1" +
                        " order by %s desc,%s desc" +
                        " limit 0,5",
                TABLE_DEVICE,
                COLUMN_LASTCONNECTTIME,
                COLUMN_ISSHOW,
                COLUMN_LASTCONNECTTIME,
                COLUMN_ISONLINE);

        Cursor cursor = db.rawQuery(SQL_DEVICE, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                deviceList.add(cursorToDevice(cursor));
            }
            cursor.close();
        }
        db.close();

        return deviceList;
    }


	//获取该分组下的设备
    public static List<ControlledDeviceBean> getDevicesByGroup(String groupId) {
        List<ControlledDeviceBean> deviceList = new ArrayList<>();

        SQLiteDatabase db = instance.getWritableDatabase();

        // Sorted like searchDevices: online first, then by the lastConnectTime text.
        String SQL_DEVICE = String.format("select * from %s where %s = ? order by %s desc ,%s desc",
                TABLE_DEVICE,
                COLUMN_GROUPID,
                COLUMN_ISONLINE, COLUMN_LASTCONNECTTIME);

        Cursor cursor = db.rawQuery(SQL_DEVICE, new String[]{groupId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                deviceList.add(cursorToDevice(cursor));
            }
            cursor.close();
        }
        db.close();

        return deviceList;
    }

	//批量保存组
    public static void saveGroups(List<Center.EditGroup> groups) {
        SQLiteDatabase db = instance.getWritableDatabase();
        for (int i = 0; i < groups.size(); i++) {
            Center.EditGroup group = groups.get(i);
            ContentValues values = groupToValues(DeviceGroup.fromEditGroup(group));
            // The group id is turned into a string so it compares against the text column. Each
            // group is upserted with no broadcast.
            long rowIndex = db.update(TABLE_GROUP, values, COLUMN_GROUPID + "=?", new String[]{String.valueOf(group.getGroupid())});
            if (rowIndex < 1) {
                db.insert(TABLE_GROUP, null, values);
            }
        }
        db.close();
    }

	//删除所有组及所有设备
    public static long deleteAllGroups() {
        SQLiteDatabase db = instance.getWritableDatabase();
        // Groups go first, then every device, grouped or not. The return value counts only the
        // deleted groups.
        long rowIndex = db.delete(TABLE_GROUP, null, null);
        db.close();
        deleteAllDevices();
        return rowIndex;
    }

	//删除该组
    public static long deleteGroup(String groupId) {
        SQLiteDatabase db = instance.getWritableDatabase();
        // The group row is removed before its devices, and the broadcast comes last, after both
        // deletes have closed their references.
        long rowIndex = db.delete(TABLE_GROUP,
                String.format("%s = ? ", COLUMN_GROUPID),
                new String[]{groupId});
        db.close();
        deleteDevicesByGroup(groupId);
        notifyGroupChanged(groupId);
        return rowIndex;
    }

	//保存单个组
    public static long saveGroup(DeviceGroup deviceGroup) {
        SQLiteDatabase db = instance.getWritableDatabase();
        ContentValues values = groupToValues(deviceGroup);
        String groupId = deviceGroup.getGroupId();
        // Same upsert as saveDevice: an update that matches nothing leads to an insert, and 0 is
        // returned for a new group.
        long rowIndex = db.update(TABLE_GROUP, values, COLUMN_GROUPID + "=?", new String[]{groupId});
        if (rowIndex < 1) {
            db.insert(TABLE_GROUP, null, values);
        }
        db.close();
        notifyGroupChanged(groupId);
        return rowIndex;
    }

	//获取单个组
    public static DeviceGroup getGroup(String groupId) {
        SQLiteDatabase db = instance.getWritableDatabase();
        Cursor cursor = db.rawQuery(String.format("select * from %s where %s = ?", TABLE_GROUP, COLUMN_GROUPID),
                new String[]{groupId});
        DeviceGroup group = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                group = cursorToGroup(cursor);
            }
            cursor.close();
        }
        db.close();
        return group;
    }

	//获取所有组
    public static List<DeviceGroup> getAllGroups() {
        List<DeviceGroup> groupList = new ArrayList<>();
        SQLiteDatabase db = instance.getWritableDatabase();
        // Newest-inserted groups come first. An update keeps a row's _id, so renaming a group does
        // not move it.
        Cursor cursor = db.rawQuery(String.format("select * from %s order by _id desc", TABLE_GROUP), null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                groupList.add(cursorToGroup(cursor));
            }
            cursor.close();
        }
        db.close();
        return groupList;
    }

	//cursor转组实体
    private static DeviceGroup cursorToGroup(Cursor cursor) {
        // Columns are looked up by name, so the select * column order, including _id, does not
        // matter.
        String groupId = cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID));
        String groupName = cursor.getString(cursor.getColumnIndex(COLUMN_GROUPNAME));
        return new DeviceGroup(groupId, groupName);
    }

	//cursor转设备实体
    private static ControlledDeviceBean cursorToDevice(Cursor cursor) {
        // Every field is read as a string and passed to the bean in constructor order; _id is
        // ignored.
        String id = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
        String password = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD));
        String name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        String groupId = cursor.getString(cursor.getColumnIndex(COLUMN_GROUPID));
        String remark = cursor.getString(cursor.getColumnIndex(COLUMN_REMARK));
        String lastConnectTime = cursor.getString(cursor.getColumnIndex(COLUMN_LASTCONNECTTIME));
        String isOnline = cursor.getString(cursor.getColumnIndex(COLUMN_ISONLINE));
        String headPortrait = cursor.getString(cursor.getColumnIndex(COLUMN_HEADPORTRAIT));
        String os = cursor.getString(cursor.getColumnIndex(COLUMN_OS));
        String isShow = cursor.getString(cursor.getColumnIndex(COLUMN_ISSHOW));

        return new ControlledDeviceBean(id, password, name, groupId, remark, lastConnectTime,
                isOnline, headPortrait, os, isShow);
    }

	/**
	 * device转换缓冲区
	 */
    private static ContentValues deviceToValues(ControlledDeviceBean deviceBean) {
        // Null fields are omitted rather than written as null, which lets a partly filled bean
        // update only its set columns. On insert, the omitted columns stay null.
        ContentValues values = new ContentValues();

        String id = deviceBean.getId();
        if (id != null)
            values.put(COLUMN_ID, id);

        String pwd = deviceBean.getPassword();
        // The marker "__ClearPassword__" blanks the stored password. A null or empty password is
        // left out, so an update keeps the existing one.
        if ("__ClearPassword__".equals(pwd)) {
            values.put(COLUMN_PASSWORD, "");
        } else if (!TextUtils.isEmpty(pwd)) {
            values.put(COLUMN_PASSWORD, pwd);
        }

        String name = deviceBean.getName();
        if (name != null)
            values.put(COLUMN_NAME, name);

        String groupId = deviceBean.getGroupId();
        if (groupId != null)
            values.put(COLUMN_GROUPID, groupId);

        String remark = deviceBean.getRemark();
        if (remark != null)
            values.put(COLUMN_REMARK, remark);

        String lastConnectTime = deviceBean.getLastConnectTime();
        if (lastConnectTime != null)
            values.put(COLUMN_LASTCONNECTTIME, lastConnectTime);

        String isOnline = deviceBean.getIsOnline();
        if (isOnline != null)
            values.put(COLUMN_ISONLINE, isOnline);

        String headPortrait = deviceBean.getHeadPortrait();
        if (headPortrait != null)
            values.put(COLUMN_HEADPORTRAIT, headPortrait);

        String os = deviceBean.getOs();
        if (os != null)
            values.put(COLUMN_OS, os);

		String isShow = deviceBean.getIsShow();
		if (isShow != null)
			values.put(COLUMN_ISSHOW, isShow);

        return values;
    }

	/**
	 * group转换缓冲区
	 */
    private static ContentValues groupToValues(DeviceGroup deviceGroup) {
        // An insert built without a groupName fails on the not-null column. An update without it
        // keeps the old name.
        ContentValues values = new ContentValues();
        String groupId = deviceGroup.getGroupId();
        if (groupId != null)
            values.put(COLUMN_GROUPID, groupId);
		
		String groupName = deviceGroup.getGroupName();
		if (groupName != null)
			values.put(COLUMN_GROUPNAME, groupName);
        return values;
    }
}
