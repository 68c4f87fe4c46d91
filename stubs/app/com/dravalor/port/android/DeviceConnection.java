package com.dravalor.port.android;

import com.dravalor.jpos.request.RequestQueue;

import java.io.InputStream;

/**
 * Stand-in for DeviceConnection of the Dravalor printer SDK (com.dravalor.port.android, outside
 * code that no registry serves). An open printer port with its own RequestQueue; subclasses set
 * the stream the printer's replies are read from.
 */
public abstract class DeviceConnection {

	private final RequestQueue queue = new RequestQueue();
	protected InputStream inputStream;

	public RequestQueue getQueue() {
		return queue;
	}

	public InputStream getInputStream() {
		return inputStream;
	}
}
