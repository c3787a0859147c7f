/*
 * Runs when an upgrade scan times out. It needs permission, a running scanner and a callback, and
 * also SCAN_FOR_UPGRADE mode with upgradeRetryCount above zero; then it reports a Scan_Timeout
 * message and calls the callback's onStopped. If any of the first three conditions fails, it
 * reports a Scan_Message instead. A different mode or a zero retry count does nothing.
 */
package com.calrovia.ble.scan;

import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.core.report.message.MessageType;

import device.settings.api.session.DeviceSession;

class UpgradeScanTimeoutTask implements Runnable {
	final ScanManager scanner;

	UpgradeScanTimeoutTask(final ScanManager scanner) {
		this.scanner = scanner;
	}

	@Override
	public void run() {
		if (DeviceSession.getInstance().isPermitted() && scanner.isRunning() && this.scanner.callback != null) {
			if (ScanMode.SCAN_FOR_UPGRADE == scanner.scanMode) {
				if (scanner.upgradeRetryCount > 0) {
					scanner.dispatchMessage(scanner.buildScanMessage(null, "no scan results about upgrade device broadcast....", MessageType.Scan_Timeout, null, false));
					scanner.callback.onStopped();
				}

			}

		} else {

			String message = "no permission to callback upgrading scan timeout";
			scanner.dispatchMessage(scanner.buildScanMessage(null, message, MessageType.Scan_Message, null, true));
		}

	}
}
