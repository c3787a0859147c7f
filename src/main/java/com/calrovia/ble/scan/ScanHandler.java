/*
 * Runs ScanManager's scan steps on the given Looper, picking the step by comparing msg.arg1 with
 * the codes from ScanParams. A start clears the address list, stops any running DeviceSession
 * scan, arms scanTimeoutTask and starts a new scan; in sync mode it also counts rounds. In upgrade
 * mode found devices go to the callback; otherwise they are recorded and added to the scanner.
 * Failures and empty rounds reset the scan on every second counted round.
 */
package com.calrovia.ble.scan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.ScannedDevice;
import com.calrovia.ble.bean.constant.ScanMode;
import com.calrovia.ble.core.report.message.MessageType;

import device.settings.api.session.DeviceSession;

import java.util.ArrayList;

public class ScanHandler extends Handler {
	final ScanManager scanner;

	public ScanHandler(final ScanManager scanner, Looper looper) {
		super(looper);
		this.scanner = scanner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg != null) {
			if (msg.arg1 == scanner.startScanWhat) {
				if (ScanMode.SCAN_FOR_SYNC == scanner.scanMode) {
					if (scanner.syncFlag == 0)
						scanner.syncFlag = 1;
					// scanCount grows only in SCAN_FOR_SYNC mode, so only sync rounds move the
					// every-second-round resets below.
					scanner.scanCount = scanner.scanCount + 1;
				}
				scanner.scannedAddresses = new ArrayList<String>();
				if (DeviceSession.getInstance().isScanning()) {
					DeviceSession.getInstance().stopScan();
				}

				scanner.prepareScanRound();
				scanner.scanning = true;
				// The timeout is posted before the scan starts, so it is armed even if startScan
				// does nothing.
				scanner.handler.postDelayed(scanner.scanTimeoutTask, 10000);
				DeviceSession.getInstance().startScan(scanner.scanCallback);

			} else if (msg.arg1 == scanner.stopScanWhat) {
				scanner.scannedAddresses = new ArrayList<String>();
				scanner.prepareScanRound();
				DeviceSession.getInstance().stopScan();
			} else if (msg.arg1 == scanner.syncWhat) {

				if (msg.obj != null) {
					ScannedDevice measureData = (ScannedDevice) msg.obj;
					if (measureData.getDevice() != null) {
						if (measureData.getDevice().getAddress() != null) {
							// Name and address are copied from the Bluetooth device before either
							// is used.
							measureData.setName(measureData.getDevice().getName());
							measureData.setAddress(measureData.getDevice().getAddress());
							if (ScanMode.SCAN_FOR_UPGRADE == scanner.scanMode) {
								if (scanner.callback != null) {
									scanner.callback.onDataUpdate(measureData);
								}
							} else {
								if (scanner.scannedAddresses != null) {
									if (scanner.scannedAddresses.contains(measureData.getAddress()) == false) {
										scanner.scannedAddresses.add(measureData.getAddress());
									}
								}

								scanner.addScannedDevice(measureData);
							}

						}
					}

				}
			}

			else if (msg.arg1 == scanner.failWhat) {
				// Example: scanCount 2 or 4 resets the scan with a warning; 0, 1 or 3 leaves the
				// failure unreported.
				if (scanner.scanCount > 0 && scanner.scanCount % 2 == 0) {

					String warningMessage = "failed to start scan has exception...." + scanner.scanCount;
					scanner.dispatchMessage(scanner.buildWarningMessage(null, warningMessage, MessageType.Warning_Message, null, true));
					scanner.resetScan();
					return;

				}

			} else if (msg.arg1 == scanner.noResponseWhat) {

				if (scanner.callback != null) {
					// A round counts as unanswered only when no address was recorded in it.
					if (scanner.scannedAddresses.size() <= 0) {
						if (scanner.isRunning()) {
							if (scanner.scanCount > 0 && scanner.scanCount % 2 == 0) {
								String warningMessage = "no scan response=" + scanner.scanCount;
								scanner.dispatchMessage(scanner.buildWarningMessage(null, warningMessage, MessageType.Scan_Message, null, true));
								scanner.resetScan();

							}
						}

					}

				}
			}
		}
	}

}
