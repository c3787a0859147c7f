/*
 * Runnable that PostingCallback.onSuccess posts to the main handler; running it delivers the
 * captured response to the wrapped delegate.
 */
package com.dorsario.lock.bluetooth;

class SuccessDispatch implements Runnable {

	final BluetoothConnection.PostingCallback outer;
	final OpenResult response;

	SuccessDispatch(BluetoothConnection.PostingCallback outer, OpenResult response) {
		this.outer = outer;
		this.response = response;
	}
	@Override
	public void run() {
		outer.delegate.onSuccess(response);
	}
}
