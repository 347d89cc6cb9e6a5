/*
 * Holds the static state of the session with a controlled device: host, port, remote id,
 * connection id and token, which callers set before connectToHost. connectToHost opens the socket
 * through SocketManager on a new thread and records host:port as address. The session ends in one
 * of two ways. onRemoteDisconnect clears the state and broadcasts deviceDisconnectedAction.
 * disconnectSelf sends a close-fd event, then half a second later closes the socket by address and
 * clears the state.
 */
package juejin.android.todesk.connection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import juejin.android.todesk.config.AppConstants;
import juejin.android.todesk.event.send.CloseFdEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.net.send.CloseFdSender;

import zxm.app.PickerApplication;
import zxm.util.LogUtils;

public class ControlledConnection {
    private static String connectionId;
    private static String token;

    public static String getRemoteId() {
        return remoteId;
    }

    public static void setRemoteId(String remoteId) {
        ControlledConnection.remoteId = remoteId;
    }

    private static String remoteId;
    private static String host;
    private static int port = -1;
    /**
     * Set only by connectToHost and cleared by reset; disconnectSelf closes the socket under this
     * key.
     */
    private static String address;

    public static void connectToHost() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                String host = getHost();
                int port = getPort();
                // Host and port must be set beforehand; with neither set, the address becomes
                // null:-1.
                address = host + ":" + port;
                SocketManager.connect(host, port, null);
            }
        }.start();
    }

    public static String getConnectionId() {
        return connectionId;
    }

    public static void setConnectionId(String connectionId) {
        ControlledConnection.connectionId = connectionId;
    }

    public static void setToken(String token) {
        ControlledConnection.token = token;
    }

    public static void setHost(String host) {
        ControlledConnection.host = host;
    }

    public static void setPort(int port) {
        ControlledConnection.port = port;
    }

    public static String getHost() {
        return host;
    }

    public static int getPort() {
        return port;
    }

    public static void onRemoteDisconnect() {
        LogUtils.logBanner(String.format("与被控服务器%s:%d的连接被断开", host, port));
        reset();

        PickerApplication.getInstance().sendBroadcast(new Intent(AppConstants.deviceDisconnectedAction));
    }

    public static void disconnectSelf() {
        CloseFdSender.send(new CloseFdEvent());

        // Posted on the main Looper, so this works from any calling thread; the socket closes 500
        // ms after the close-fd send has started.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SocketManager.closeConnection(address);
                } catch (IOException e) {
                    LogUtils.logException(e);
                }
                LogUtils.logBanner(String.format("被控服务器%s:%d，被自己主动断开", host, port));
                // reset runs even when closeConnection throws IOException, so the session state is
                // cleared in that case too.
                reset();

            }
        };
        handler.postDelayed(runnable, 500L);
    }

    /**
     * remoteId becomes an empty string rather than null, so getRemoteId does not return null after
     * a reset; port returns to -1, which ControlledBreakSender treats as no session.
     */
    private static void reset() {
        host = null;
        port = -1;
        remoteId = "";
        connectionId = null;
        token = null;
        address = null;
    }
}
