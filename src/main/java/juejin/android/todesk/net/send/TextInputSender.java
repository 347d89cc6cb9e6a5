/*
 * Sends one encoded TextInputEvent to the host and port held by ControlledConnection, using a new
 * thread and connection per call with null callbacks. Two quick calls run on separate threads and
 * connections, so nothing here fixes the order in which their packets arrive.
 */
package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.TextInputEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

public class TextInputSender {
	/**
	 * One new thread per TextInputEvent. A null channel from connect drops
	 * it without notice.
	 */
	public static void send(final TextInputEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					SocketManager.sendData(socketChannel, TextInputEvent.encodePacket(event), null);
				}
			}
		}.start();
	}

	public static void prepare() {

	}
}
