/*
 * Transport contract: connect or reconnect, reporting to a callback, and close.
 */
package com.dorsario.lock.bluetooth;

public interface ConnectionDriver {
	public void connect(ResultCallback callback);

	public void reconnect(ResultCallback callback);

	public void close();
}
