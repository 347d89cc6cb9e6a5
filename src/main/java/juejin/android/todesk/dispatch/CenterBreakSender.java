/*
 * Tells both servers that the client is breaking off. On a new thread it sends a
 * ClientBreakMessage to ConnectionManager's host and port, then hands the same callback to
 * ControlledBreakSender for the controlled device. No callback is registered, so no reply is
 * routed back through CallbackRegistry.
 */
package juejin.android.todesk.dispatch;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.model.request.ClientBreakMessage;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.callback.ActionKeys;
import juejin.android.todesk.callback.ResultCallback;
import juejin.android.todesk.connection.ConnectionManager;

public class CenterBreakSender {

    /**
     * Held here, but send never registers anything under it.
     */
    private static String resultKey = ActionKeys.centerBreak;

    public static void send(final ResultCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();

                String host = ConnectionManager.getHost();
                int port = ConnectionManager.getPort();

                SocketChannel channel = SocketManager.connect(host, port, callback);
                if (channel != null) {
                    java.nio.ByteBuffer bytes = ClientBreakMessage.encode(new ClientBreakMessage());
                    SocketManager.sendData(channel, bytes, callback);
                }

                // Runs whether or not the center channel opened; ControlledBreakSender starts its
                // own thread and sends nothing when there is no controlled session.
                ControlledBreakSender.send(callback);
            }

        }.start();

    }

}
