package juejin.android.todesk.model2;

import java.util.List;

/**
 * One page of devices from a single group. Only hasMore can change after construction.
 */
public class DevicePage {
    private DeviceGroup group;

    private int totalCount;

    private int pageIndex;
    private boolean hasMore;

    private List<ControlledDeviceBean> devices;

    /**
     * The devices list is stored as passed, not copied. totalCount is not checked against its
     * size.
     */
    public DevicePage(DeviceGroup group, int totalCount, int pageIndex, boolean hasMore, List<ControlledDeviceBean> devices) {
        this.group = group;
        this.totalCount = totalCount;
        this.pageIndex = pageIndex;
        this.hasMore = hasMore;
        this.devices = devices;
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public List<ControlledDeviceBean> getDevices() {
        return devices;
    }
}
