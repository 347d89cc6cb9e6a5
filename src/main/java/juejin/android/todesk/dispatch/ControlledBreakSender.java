/*
 * Sends a ForwardBreakMessage to the controlled device's host and port on a new thread, without
 * registering the callback, so no reply is routed back through CallbackRegistry.
 */
package juejin.android.todesk.dispatch;

import android.text.TextUtils;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.ForwardBreakMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ControlledConnection;

public class ControlledBreakSender {

    private static String resultKey = ActionKeys.controlledBreak;

    public static void send(final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                String host = ControlledConnection.getHost();
                int port = ControlledConnection.getPort();

                // An empty host or a port of -1, the values reset leaves, means no controlled
                // session exists; e.g. after onRemoteDisconnect the host is null, so the thread
                // returns without connecting.
                if (TextUtils.isEmpty(host) || port == -1) {
                    return;
                }

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = ForwardBreakMessage.encode(new ForwardBreakMessage());
                    SocketManager.sendData(channel, bytes, callback);
                }
            }

        }.start();

    }


}
