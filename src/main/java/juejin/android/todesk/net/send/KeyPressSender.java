/*
 * Sends KeyPressEvent packets to the host and port held by ControlledConnection, always from a new
 * thread and with null callbacks. send opens one connection per event, and sendAll writes several
 * events over one connection. sendKeys turns key ids into a press-then-release sequence and hands
 * it to sendAll. Each method wraps its worker in a catch that only logs.
 */
package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.KeyPressEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

import zxm.util.LogUtils;

public class KeyPressSender {
	/**
	 * Any exception from connecting or sending is caught and logged on the worker thread.
	 */
	public static void send(final KeyPressEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
							ControlledConnection.getPort(), null);
					if (socketChannel != null) {
						SocketManager.sendData(socketChannel, KeyPressEvent.encodePacket(event), null);
					}
				} catch (Exception e) {
					LogUtils.logException(e);
				}
			}
		}.start();
	}

	/** 在一个TCP连接上发送多个事件 */
	public static void sendAll(final KeyPressEvent... events) {
		// The caller's array is read later on the worker thread without a copy, so changing it
		// after the call can change what is sent.
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
							ControlledConnection.getPort(), null);
					if (socketChannel != null) {
						// Every event shares one connection and goes out in array order. An
						// exception stops the rest, and it is only logged.
						for (int i = 0; i < events.length; i++) {
							SocketManager.sendData(socketChannel, KeyPressEvent.encodePacket(events[i]), null);
						}
					}
				} catch (Exception e) {
					LogUtils.logException(e);
				}
			}
		}.start();
	}

	/**
	 * Returns at once after starting a thread. An empty id list gives an empty array, so sendAll
	 * still connects but writes no event.
	 */
	public static void sendKeys(final String... keyIds) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					// Presses fill the front half in id order and releases fill the back half in
					// reverse. For ids A and B that gives: press A, press B, release B, release A.
					KeyPressEvent[] events = new KeyPressEvent[keyIds.length * 2];
					for (int i = 0; i < keyIds.length; i++) {
						String keyId = keyIds[i];
						events[i] = new KeyPressEvent(true, keyId);
						// With three ids the array has six slots, and i = 1 puts press B at index
						// 1 and release B at index 4.
						events[events.length - 1 - i] = new KeyPressEvent(false, keyId);
					}

					// sendAll starts another thread, so this one ends as soon as the array is
					// built.
					KeyPressSender.sendAll(events);
				} catch (Exception e) {
					LogUtils.logException(e);
				}
			}
		}.start();
	}

	public static void prepare() {

	}
}
