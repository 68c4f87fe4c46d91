package com.dravalor.port.android;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for WiFiPortConnection of the Dravalor printer SDK (com.dravalor.port.android, outside
 * code that no registry serves). A printer port over a TCP socket.
 */
public class WiFiPortConnection extends DeviceConnection {

	public WiFiPortConnection(String host, int port) throws IOException {
		inputStream = new Socket(host, port).getInputStream();
	}
}
