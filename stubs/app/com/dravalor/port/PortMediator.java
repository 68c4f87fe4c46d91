package com.dravalor.port;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for PortMediator of the Dravalor printer SDK (com.dravalor.port, outside code that no
 * registry serves). Holds the streams of the port currently open, for printers that have no
 * connection of their own: the app registers its Bluetooth socket's streams here.
 */
public class PortMediator {

	private static final PortMediator instance = new PortMediator();
	private InputStream is;
	private OutputStream os;

	public static PortMediator getInstance() {
		return instance;
	}

	public InputStream getIs() {
		return is;
	}

	public void setIs(InputStream is) {
		this.is = is;
	}

	public OutputStream getOs() {
		return os;
	}

	public void setOs(OutputStream os) {
		this.os = os;
	}
}
