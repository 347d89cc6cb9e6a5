/*
 * Sends a CloseFdEvent to the host and port held by ControlledConnection, opening a new connection
 * on a new thread for every call and passing null as the callback to both connect and sendData.
 * send returns before anything is written, and exceptions on the worker thread are not caught
 * here.
 */
package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.CloseFdEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

public class CloseFdSender {
	/**
	 * One thread per CloseFdEvent. Nothing is sent when connect returns
	 * null.
	 */
	public static void send(final CloseFdEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					SocketManager.sendData(socketChannel, CloseFdEvent.encodePacket(event), null);
				}
			}
		}.start();
	}
}
