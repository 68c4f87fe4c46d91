package com.dravalor.jpos.request;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for RequestQueue of the Dravalor printer SDK (com.dravalor.jpos, outside code that no
 * registry serves). A thread-safe FIFO of byte[] chunks: ZPLPrinter adds them, and whoever owns the
 * port takes them off in order and writes them verbatim. getInstance() is the queue shared by
 * printers that have no connection of their own.
 */
public class RequestQueue {

	private static final RequestQueue instance = new RequestQueue();
	private final Queue<byte[]> queue = new ConcurrentLinkedQueue<byte[]>();

	public RequestQueue() {
	}

	public static RequestQueue getInstance() {
		return instance;
	}

	public void addRequest(byte[] request) {
		queue.add(request);
	}

	/**
	 * Takes the oldest chunk off the queue, or returns null when it is empty.
	 */
	public byte[] getRequest() {
		return queue.poll();
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public void clear() {
		queue.clear();
	}
}
