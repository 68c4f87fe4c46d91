package com.dravalor.port.android;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

/**
 * Stand-in for USBPortConnection of the Dravalor printer SDK (com.dravalor.port.android, outside
 * code that no registry serves). A printer port over USB host bulk transfers, which have no
 * stream: replies are read with readUSB.
 */
public class USBPortConnection extends DeviceConnection {

	private static final int TIMEOUT = 1000;
	private final UsbDeviceConnection connection;
	private final UsbEndpoint endpointIn;

	public USBPortConnection(UsbDeviceConnection connection, UsbEndpoint endpointIn) {
		this.connection = connection;
		this.endpointIn = endpointIn;
	}

	/**
	 * Returns the number of bytes read, or -1 on failure.
	 */
	public int readUSB(byte[] buffer) {
		return connection.bulkTransfer(endpointIn, buffer, buffer.length, TIMEOUT);
	}
}
