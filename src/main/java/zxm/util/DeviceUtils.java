/*
 * Reads device facts: the build's device name, and a MAC address. For the address it asks
 * WifiManager first and falls back to the network interfaces when the system hides the real value.
 */
package zxm.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.Collections;

import zxm.app.PickerApplication;

public class DeviceUtils {

    /**
     * 获取设备名称
     *
     * @return
     */
    public static String getDeviceName() {
        return Build.DEVICE;
    }

    /**
     * 获取设备MAC地址
     * <p>
     * 系统返回 02:00:00:00:00:00 时，改为从网络接口读取
     *
     * @return 形如 XX:XX:XX:XX:XX:XX
     */
    public static String getMacAddress() {
        WifiManager manager = (WifiManager) PickerApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = manager.getConnectionInfo();
        // A null info, a null address or the 02:00:00:00:00:00 value named in the method doc all
        // send the lookup to the network interfaces.
        if (info != null && info.getMacAddress() != null && !"02:00:00:00:00:00".equals(info.getMacAddress().trim())) {
            return info.getMacAddress().trim();
        } else {
            try {
                // The first interface named wlan0, eth0 or ccmni0, in the order they are listed,
                // decides the result; if it has no hardware address the method returns null
                // without looking at the others.
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (nif.getName().equalsIgnoreCase("wlan0") || nif.getName().equalsIgnoreCase("eth0") || nif.getName().equalsIgnoreCase("ccmni0")/*移动数据接口*/) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes == null) {
                            return null;
                        }
                        StringBuilder mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two uppercase hex digits and a colon, e.g. bytes
                            // 0x0A and 0xFF build "0A:FF:". Negative bytes print unsigned, so -1
                            // gives "FF".
                            mac.append(String.format("%02X:", b));
                        }
                        if (mac.length() > 0) {
                            // Removes the trailing colon, turning "0A:FF:" into "0A:FF".
                            mac.deleteCharAt(mac.length() - 1);
                        }
                        return mac.toString();
                    }
                }
            } catch (Exception ex) {
                // Any failure while listing interfaces is logged, and the method then returns
                // null.
                LogUtils.logException(ex);
            }
            return null;
        }
    }

}
