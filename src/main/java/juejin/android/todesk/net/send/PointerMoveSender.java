/*
 * Sends PointerMoveEvent packets to the host and port held by ControlledConnection, each call on
 * its own new thread with null callbacks. send opens a connection per event. sendAll puts several
 * events on one connection, so a burst of moves costs a single connect instead of one per event.
 */
package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.PointerMoveEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

import zxm.util.LogUtils;

public class PointerMoveSender {
	/**
	 * Unlike sendAll, exceptions here are not caught. They leave the worker thread.
	 */
	public static void send(final PointerMoveEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					SocketManager.sendData(socketChannel, PointerMoveEvent.encodePacket(event), null);
				}
			}
		}.start();
	}

	/** 在一个TCP连接上发送多个事件 */
	public static void sendAll(final PointerMoveEvent... events) {
		// The caller's array is read later on the worker thread without a copy, so changing it
		// after the call can change what is sent; an empty array still connects but writes
		// nothing.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
							ControlledConnection.getPort(), null);
					if (socketChannel != null) {
						// All events share one connection and are sent in array order. An
						// exception stops the remaining events and is only logged.
						for (int i = 0; i < events.length; i++) {
							SocketManager.sendData(socketChannel, PointerMoveEvent.encodePacket(events[i]), null);
						}
					}
				} catch (Exception e) {
					LogUtils.logException(e);
				}
			}
		}.start();
	}

	public static void prepare() {

	}
}
