/*
 * Runnable that PostingCallback.onFail posts to the main handler; running it hands the stored code
 * to the wrapped delegate.
 */
package com.dorsario.lock.bluetooth;

class FailDispatch implements Runnable {
	final BluetoothConnection.PostingCallback outer;
	final int errorCode;

	FailDispatch(BluetoothConnection.PostingCallback outer, int errorCode) {
		this.outer = outer;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		outer.delegate.onFail(errorCode);
	}
}
