package juejin.android.todesk.net.send;

import java.nio.channels.SocketChannel;

import juejin.android.todesk.event.send.OpenAudioEvent;
import juejin.android.todesk.proxy.SocketManager;
import juejin.android.todesk.connection.ControlledConnection;

/**
 * Each call sends one OpenAudioEvent from a new thread over the connection to the controlled
 * host.
 */
public class AudioSender {
	public static void send(final OpenAudioEvent event) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				SocketChannel socketChannel = SocketManager.connect(ControlledConnection.getHost(),
						ControlledConnection.getPort(), null);
				if (socketChannel != null) {
					// If connect returns null, the event is dropped without notice.
					SocketManager.sendData(socketChannel, OpenAudioEvent.encodePacket(event), null);
				}
			}
		}.start();
	}
}
