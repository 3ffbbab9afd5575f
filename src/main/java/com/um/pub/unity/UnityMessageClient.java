/*
 * Abstract contract for a message client: connect, start, send bytes or text, receive callbacks,
 * close, and a connection flag.
 */
package com.um.pub.unity;

public abstract class UnityMessageClient {
	private boolean isConnected;
	public abstract boolean connect();	
	public abstract void sendMessage(byte[] info);
	public abstract void sendMessage(String mess);
	public abstract void start();
	public abstract void onRecMessage(byte[] info);
	public abstract void onRecMessage(String info);
	public abstract void close();
	/**
	 * Returns only what setConnected last stored unless a subclass overrides it.
	 */
	public boolean isConnected() {
		return isConnected;
	}
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
}
