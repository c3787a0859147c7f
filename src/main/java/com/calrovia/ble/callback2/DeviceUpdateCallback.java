/*
 * Picks a device to hand to the dispatcher when a scan starts, and forwards each found device to
 * the dispatcher's handler as code 1, which ends in handleDeviceReady. onStarted prefers the first
 * pending device that findDevice also returns by MAC. Failing that, it takes the first deviceMap
 * entry that UuidRegistry matches. In both searches a device whose broadcast ID isRecentBroadcast
 * reports is passed over. Once a device is chosen, the scan is stopped before dispatchDevice is
 * called.
 */
package com.calrovia.ble.callback2;

import android.os.Message;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.callback.BleCallback;
import com.calrovia.ble.scan.ScanManager;

import app.device.ble.protocol.UuidRegistry;

import java.util.Map;

class DeviceUpdateCallback extends BleCallback {
	final CallbackDispatcher owner;

	DeviceUpdateCallback(final CallbackDispatcher owner) {
		this.owner = owner;

	}

	@Override
	public void onStarted() {
		synchronized (this) {
			if (owner.deviceMap != null) {
				// There is nothing to choose from when deviceMap is null, empty, or reported empty
				// by UuidRegistry.isEmpty.
				if (owner.deviceMap.size() == 0 || UuidRegistry.isEmpty(owner.deviceMap)) {
					return;
				}
			} else {
				return;
			}
			LsDeviceInfo targetDevice = null;
			boolean foundPendingDevice = false;
			/*
			 * try to find mapped device
			 */
			if (owner.pendingDevices != null && owner.pendingDevices.size() > 0) {
				for (LsDeviceInfo pending : owner.pendingDevices) {
					if (pending == null)
						continue;
					LsDeviceInfo scanned = owner.findDevice(pending.getMacAddress());
					if (scanned != null && !owner.isRecentBroadcast(pending.getBroadcastID())) {
						targetDevice = pending;
						foundPendingDevice = true;
						break;
					}

				}

			}
			if (!foundPendingDevice) {
				for (Map.Entry<String, LsDeviceInfo> entry : owner.deviceMap.entrySet()) {
					LsDeviceInfo scanned = entry.getValue();
					if (UuidRegistry.getInstance().matches(scanned) && !owner.isRecentBroadcast(scanned.getBroadcastID())) {
						targetDevice = scanned;
						break;
					}
				}

			}

			if (targetDevice != null) {
				ScanManager.getInstance().stopScan();
				owner.dispatchDevice(targetDevice, owner.statusListener);
			}
		}

	}

	@Override
	public void onDeviceFound(String macAddress, LsDeviceInfo newDevice) {
		synchronized (this) {
			if (newDevice != null && macAddress != null) {
				Message msg = owner.handler.obtainMessage();
				msg.arg1 = 1;
				msg.obj = newDevice;
				owner.handler.sendMessage(msg);
			}

		}

	}

}
