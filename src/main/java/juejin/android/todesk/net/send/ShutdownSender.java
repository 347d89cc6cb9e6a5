/*
 * Sends one ShutdownEvent packet, which takes no arguments, to the host held by
 * ControlledConnection. connect and sendData get null callbacks, and send reports nothing back
 * about the outcome. Exceptions on the worker thread are not caught.
 */
package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.ShutdownEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

public class ShutdownSender {
	/**
	 * Sends ShutdownEvent on the controlled host's connection from a new thread. Nothing is sent
	 * when connect returns null.
	 */
	public static void send() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					SocketManager.sendData(socketChannel, ShutdownEvent.encodePacket(), null);
				}
			}
		}.start();
	}

	public static void prepare() {

	}
}
