/*
 * Pairs a DeviceGroup with the list of its devices, two counts and an expanded flag.
 */
package juejin.android.todesk.model2;

import java.util.List;

/**
 * The devices of a single group, with its counts. Only expanded can change after construction.
 */
public class DevicePage {
    private DeviceGroup group;

    /**
     * The counts are passed in, not derived from devices, so they keep their given values even if
     * the list changes.
     */
    private int totalCount;

    private int onlineCount;
    private boolean expanded;

    private List<ControlledDeviceBean> devices;

    public DevicePage(DeviceGroup group, int totalCount, int onlineCount, boolean expanded, List<ControlledDeviceBean> devices) {
        this.group = group;
        this.totalCount = totalCount;
        this.onlineCount = onlineCount;
        this.expanded = expanded;
        // The list is stored by reference, so changes made through getDevices or by the caller
        // appear here.
        this.devices = devices;
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public List<ControlledDeviceBean> getDevices() {
        return devices;
    }
}
