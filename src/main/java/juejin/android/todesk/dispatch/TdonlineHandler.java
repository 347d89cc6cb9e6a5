/*
 * Handles online-status pushes by parsing each packet as Tdonline and saving the device's status
 * to DeviceDatabase. No callback is involved, so a parse failure is only logged and the packet is
 * dropped.
 */
package juejin.android.todesk.dispatch;

import com.google.protobuf.InvalidProtocolBufferException;

import juejin.android.todesk.model2.ControlledDeviceBean;
import juejin.android.todesk.proto.Center;
import juejin.android.todesk.util.DeviceDatabase;
import juejin.android.todesk.util.PacketLogger;
import zxm.util.LogUtils;

public class TdonlineHandler {

    public static void handleResponse(byte[] data) {
        Center.Tdonline result = null;
        try {
            result = Center.Tdonline.parseFrom(data);
            if (null == result) {
                throw new InvalidProtocolBufferException("result is null");
            }
        } catch (InvalidProtocolBufferException e) {
            LogUtils.logException(e);
            return;
        }
        PacketLogger.logObjectBytes(data, false, result.toString());

        publishStatus(result);
    }

    private static void publishStatus(Center.Tdonline tdonline) {
        ControlledDeviceBean controlledDevice =
                ControlledDeviceBean.fromOnlineStatus(tdonline.getId(), String.valueOf(tdonline.getStatus()));
        DeviceDatabase.saveDevice(controlledDevice);
    }
}
