/*
 * Holds a device group's id and name as strings; the two factories copy them the same way from the
 * server's EditGroup and AddGroup messages, turning the integer id into text.
 */
package juejin.android.todesk.model2;

import java.io.Serializable;

import juejin.android.todesk.proto.Center;

public class DeviceGroup implements Serializable {
    private String groupId;

    private String groupName;

    public DeviceGroup() {
    }

    public DeviceGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public static DeviceGroup fromEditGroup(Center.EditGroup editGroup) {
        DeviceGroup deviceGroup = new DeviceGroup();
        // String.valueOf turns a group id of 12 into "12", while DelGroupMessage and
        // EditGroupMessage take an int, so this text must be parsed before it is sent again.
        deviceGroup.setGroupId(String.valueOf(editGroup.getGroupid()));
        deviceGroup.setGroupName(editGroup.getGroupname());
        return deviceGroup;
    }

    public static DeviceGroup fromAddGroup(Center.AddGroup addGroup) {
        DeviceGroup deviceGroup = new DeviceGroup();
        deviceGroup.setGroupId(String.valueOf(addGroup.getGroupid()));
        deviceGroup.setGroupName(addGroup.getGroupname());
        return deviceGroup;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
