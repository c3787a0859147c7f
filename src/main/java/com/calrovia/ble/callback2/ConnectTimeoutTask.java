/*
 * Clears the dispatcher's connectTimeout reference when it runs and logs the timeout, with no
 * other effect.
 */
package com.calrovia.ble.callback2;

class ConnectTimeoutTask implements Runnable {
	final CallbackDispatcher owner;

	ConnectTimeoutTask(final CallbackDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.connectTimeout = null;
		owner.log("message worker connection timeout....");

	}

}
