/*
 * Sends one encoded ScreenSwitchEvent to the host and port held by ControlledConnection, using a
 * new connection and a new thread per call and passing null for both callbacks. send returns
 * before the packet is written, and exceptions on the worker thread are not caught.
 */
package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.ScreenSwitchEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

public class ScreenSwitchSender {
	/**
	 * One new thread per ScreenSwitchEvent. A null channel from connect
	 * drops it without notice.
	 */
	public static void send(final ScreenSwitchEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					SocketManager.sendData(socketChannel, ScreenSwitchEvent.encodePacket(event), null);
				}
			}
		}.start();
	}

	public static void prepare() {

	}
}
