package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.ClipboardTextEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

public class ClipboardSender {
	/**
	 * Each call sends from a new thread. A null channel from connect drops the
	 * clipboard event silently.
	 */
	public static void send(final ClipboardTextEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					SocketManager.sendData(socketChannel, ClipboardTextEvent.encodePacket(event), null);
				}
			}
		}.start();
	}

	public static void prepare() {

	}
}
