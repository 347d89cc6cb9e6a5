/*
 * Tracks whether a Bluetooth keyboard or pointing device is connected and reports changes to one
 * listener. ACL connect and disconnect broadcasts are classified by device class and update shared
 * static flags, and the listener gets type 1 for a pointing device or 2 for a keyboard. Adapter
 * power changes reset both flags on power-off and, on power-on, use getConnectionType to decide
 * whether to report a connection. getConnectionType can also be called on its own and sets the
 * same flags as a side effect.
 */
package juejin.android.todesk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance and getConnectionType share these flags.
     */
    public static boolean keyboardConnected;
    public static boolean mouseConnected;
    private BluetoothReceiver.ConnectionListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (action != null) {
            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    // Flags change only while a listener is set; without one, ACL events are
                    // ignored completely.
                    if (device != null && listener != null) {
                        int deviceClass = device.getBluetoothClass().getDeviceClass();
                        // A device is checked against both classes separately, and it only matches
                        // when its class equals the constant exactly.
                        if (BluetoothClass.Device.PERIPHERAL_POINTING == deviceClass) {
                            mouseConnected = true;
                            listener.onConnectionChanged(1, false);
                        }
                        if (BluetoothClass.Device.PERIPHERAL_KEYBOARD == deviceClass) {
                            keyboardConnected = true;
                            listener.onConnectionChanged(2, false);
                        }
                    }
                    break;

                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    if (device != null && listener != null) {
                        int deviceClass = device.getBluetoothClass().getDeviceClass();
                        if (BluetoothClass.Device.PERIPHERAL_POINTING == deviceClass) {
                            mouseConnected = false;
                            listener.onConnectionChanged(1, true);
                        }
                        if (BluetoothClass.Device.PERIPHERAL_KEYBOARD == deviceClass) {
                            keyboardConnected = false;
                            listener.onConnectionChanged(2, true);
                        }
                    }
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // If the state extra is missing, the default 0 matches neither STATE_OFF nor
                    // STATE_ON, so nothing changes.
                    int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    if (btState == BluetoothAdapter.STATE_OFF) {
                        keyboardConnected = false;
                        mouseConnected = false;
                        if (listener != null) {
                            // Power-off clears both flags but reports only type 1 as disconnected.
                            listener.onConnectionChanged(1, true);
                        }
                    } else if (btState == BluetoothAdapter.STATE_ON && getConnectionType() == 1) {
                        if (listener != null) {
                            listener.onConnectionChanged(1, false);
                        }
                    }
                    break;
            }
        }
    }

    // Queries hidden Bluetooth APIs via reflection: 2 for a connected keyboard,
    // 1 for a connected pointing device or by default, 0 on failure.
    public static int getConnectionType() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", null);
            method.setAccessible(true);
            int state = (int) method.invoke(bluetoothAdapter, null);
            int deviceClass;
            // Bonded devices are scanned only when the adapter reports a connected state;
            // otherwise the method falls through to return 1.
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, null);
                    if (isConnected) {
                        deviceClass = device.getBluetoothClass().getDeviceClass();
                        if (BluetoothClass.Device.PERIPHERAL_POINTING == deviceClass) {
                            mouseConnected = true;
                            // The first connected bonded device that matches wins, and its flag is
                            // set before returning.
                            return 1;
                        }
                        if (BluetoothClass.Device.PERIPHERAL_KEYBOARD == deviceClass) {
                            keyboardConnected = true;
                            return 2;
                        }
                    }
                }
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setListener(BluetoothReceiver.ConnectionListener listener) {
        this.listener = listener;
    }

    public interface ConnectionListener {
        /**
         * connectionType is 1 or 2 as set in onReceive. disconnected is true on disconnect or
         * power-off and false on connect or power-on.
         */
        void onConnectionChanged(int connectionType, boolean disconnected);
    }
}
