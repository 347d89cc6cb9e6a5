/*
 * Holds one remote device with every attribute kept as a String, including numeric ones such as
 * group id and online state. Static factories build partial beans for particular cases: an
 * online-status update, a credentials save stamped with the current time, a bare id, and
 * conversions from the server's AddMachine and EditMachine messages. Fields a factory does not set
 * stay null, so readers must expect null for most attributes.
 */
package juejin.android.todesk.model2;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import juejin.android.todesk.proto.Center;

public class ControlledDeviceBean implements Serializable {
    private String id;
    private String password;
    private String name;
    private String groupId;
    private String remark;
    /**
     * Has no setter and is set only through the constructor, so the factories decide its value:
     * the current time in fromCredentials, an empty string in fromId, and null everywhere else.
     */
    private String lastConnectTime;

    private String isOnline;
    private String headPortrait;
    private String os;

    private String isShow;

    public ControlledDeviceBean(String id, String password, String name, String groupId, String remark, String lastConnectTime, String isOnline, String headPortrait, String os, String isShow) {
        this.id = id;
        this.password = password;
        this.name = name;
        this.groupId = groupId;
        this.remark = remark;
        this.lastConnectTime = lastConnectTime;
        this.isOnline = isOnline;
        this.headPortrait = headPortrait;
        this.os = os;
        this.isShow = isShow;
    }

    public ControlledDeviceBean() {
    }

    /**
     * Fills only id and isOnline; the other eight fields are null.
     */
    public static ControlledDeviceBean fromOnlineStatus(String id, String isOnline) {
        return new ControlledDeviceBean(id,
                null,
                null,
                null,
                null,
                null,
                isOnline,
                null,
                null,
                null);
    }

    /**
     * Stamps lastConnectTime with the device's local clock in the form yyyy-MM-dd HH:mm:ss, a
     * 19-character string, and leaves every field except id, password and that time null.
     */
    public static ControlledDeviceBean fromCredentials(String id, String password) {
        return new ControlledDeviceBean(id,
                password,
                null,
                null,
                null,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                null,
                null,
                null,
                null);
    }

    /**
     * Sets lastConnectTime to an empty string rather than null, so toString prints
     * lastConnectTime='' and a null check on it does not match.
     */
    public static ControlledDeviceBean fromId(String id) {
        return new ControlledDeviceBean(id,
                null,
                null,
                null,
                null,
                "",
                null,
                null,
                null,
                null);
    }

    /**
     * Turns the protobuf's numeric fields into text with String.valueOf, so a group id of 3
     * becomes "3"; lastConnectTime and isShow are not set and stay null.
     */
    public static ControlledDeviceBean fromAddMachine(Center.AddMachine msg) {
        ControlledDeviceBean device = new ControlledDeviceBean();
        device.setId(msg.getId());
        device.setPassword(msg.getPass());
        device.setRemark(msg.getMark());
        device.setGroupId(String.valueOf(msg.getGroupid()));
        device.setName(msg.getText());
        device.setIsOnline(String.valueOf(msg.getOnline()));
        device.setHeadPortrait(String.valueOf(msg.getHeadtype()));
        device.setOs(String.valueOf(msg.getClienttype()));
        return device;
    }

    /**
     * Copies only five fields; isOnline, headPortrait, os, lastConnectTime and isShow stay null,
     * so replacing a stored bean with this result drops those values.
     */
    public static ControlledDeviceBean fromEditMachine(Center.EditMachine msg) {
        ControlledDeviceBean device = new ControlledDeviceBean();
        device.setId(msg.getId());
        device.setPassword(msg.getPass());
        device.setRemark(msg.getMark());
        device.setGroupId(String.valueOf(msg.getGroupid()));
        device.setName(msg.getText());
        return device;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLastConnectTime() {
        return lastConnectTime;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order, password included.
        return "ControlledDeviceBean{" +
                "id='" + id + '\'' +
                ", password='" + password + '\'' +
                ", name='" + name + '\'' +
                ", groupId='" + groupId + '\'' +
                ", remark='" + remark + '\'' +
                ", lastConnectTime='" + lastConnectTime + '\'' +
                ", isOnline='" + isOnline + '\'' +
                ", headPortrait='" + headPortrait + '\'' +
                ", os='" + os + '\'' +
                ", isShow='" + isShow + '\'' +
                '}';
    }
}
