/*
 * Forwards messages 1, 2 and 3 as empty messages 251, 253 and 255 to the updater's mHandler.
 */
package com.dorsario.lock.library.firmware;

import android.os.Handler;
import android.os.Message;

class ForwardingHandler extends Handler {
	ForwardingHandler(final BluetoothFirmwareUpdater updater) {
		this.updater = updater;
	}

	final BluetoothFirmwareUpdater updater;

	// Maps incoming message codes to the updater's own handler codes
	@Override
	public void handleMessage(final Message msg) {
		// Any other what value matches no case and is dropped.
		switch (msg.what) {
		case 1:
			updater.mHandler.sendEmptyMessage(251);
			break;
		case 2:
			updater.mHandler.sendEmptyMessage(253);
			break;
		case 3:
			updater.mHandler.sendEmptyMessage(255);
			break;
		}
	}
}
