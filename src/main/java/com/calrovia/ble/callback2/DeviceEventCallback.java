/*
 * Receives BLE events and, apart from onResult and onDeviceEvent, wraps each payload in a Message
 * posted to the dispatcher's handler, so that CallbackHandler acts on it on that handler's Looper.
 * The arg1 chosen here selects the branch there: 2 for measurements, 4 for service state, 5 for
 * connection state, 7 for disconnects, 12 for user info updates, 16 for parsed data and 17 for raw
 * data objects. Most methods build and send while holding this object's monitor, which keeps them
 * from interleaving with each other; onResult, onDataReceived, onDataObject and onServiceData do
 * not lock. Invalid input is dropped early, sometimes with a warning.
 */
package com.calrovia.ble.callback2;

import android.os.Message;
import android.text.TextUtils;

import com.calrovia.ble.bean.DeviceInfoBase;
import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.bean.constant.ProductUserInfoType;
import com.calrovia.ble.callback.BleCallback;
import com.calrovia.ble.core.log.ErrorReporter;
import com.calrovia.ble.core.log.Logger;
import com.calrovia.ble.core.profile.UserInfoUpdater;
import com.calrovia.ble.core.report.message.MessageType;
import com.calrovia.ble.scan.ScanManager;

import device.settings.api.uuid.channel.ConnectionChannel;

import java.util.UUID;

class DeviceEventCallback extends BleCallback {

	final CallbackDispatcher owner;

	/**
	 * Instantiates a new device event callback.
	 *
	 * @param owner
	 *            the owner
	 */
	DeviceEventCallback(final CallbackDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(ConnectionChannel protocolHandler, boolean result) {
		owner.log("incoming call message process result:" + result);
	}

	@Override
	public void onDeviceEvent(LsDeviceInfo device, ConnectionChannel handler) {
		synchronized (this) {
			// Without a device or MAC no targeted scan can start, so the event is reported as a
			// warning and sync is not restarted.
			if (device == null || device.getMacAddress() == null) {
				String message = "failed to restart data sync,no device:" + device;
				owner.dispatchMessage(owner.buildMessage(null, message, MessageType.Warning_Message, null, true));
				return;
			}
			// Order of steps: a scan for this MAC starts first, then the broadcast ID goes to
			// markBroadcast, then restartSync(true) runs.
			ScanManager.getInstance().startScanFor(device.getMacAddress());
			owner.markBroadcast(device.getBroadcastID());
			owner.restartSync(true);
			
		}

	}

	/* (non-Javadoc)
	 * @see com.calrovia.ble.callback.BleCallback#onDataReceived(com.calrovia.ble.bean.LsDeviceInfo, com.calrovia.ble.bean.DeviceInfoBase, com.calrovia.ble.bean.constant.PacketProfile)
	 */
	@Override
	public void onDataReceived(LsDeviceInfo device, DeviceInfoBase data, PacketProfile type) {
		HandlerMessage msgObj = new HandlerMessage();
		msgObj.setLsDevice(device);
		msgObj.setData(data);
		msgObj.setPacketType(type);
		// The code 16 branch reads only the packet type, data and source data from the
		// HandlerMessage; the device set here is not passed on by it.
		Message msg = owner.handler.obtainMessage();
		// Code 16 ends in the status listener's onWeightUserInfo for A3 user info packets, or in
		// onDataResult otherwise.
		msg.arg1 = 16;
		msg.obj = msgObj;
		owner.handler.sendMessage(msg);
	}

	/* (non-Javadoc)
	 * @see com.calrovia.ble.callback.BleCallback#onDataObject(com.calrovia.ble.bean.LsDeviceInfo, java.lang.Object)
	 */
	@Override
	public void onDataObject(LsDeviceInfo device, Object data) {
		// The object is posted without the device; code 17 hands msg.obj straight to
		// handleUserInfo, and a null data makes CallbackHandler issue its null-object warning
		// instead.
		Message msg = owner.handler.obtainMessage();
		msg.obj = data;
		msg.arg1 = 17;
		owner.handler.sendMessage(msg);

	}

	@Override
	public void onProfileData(LsDeviceInfo device, final String characterData, final PacketProfile version) {
		synchronized (this) {
			Logger.log(this, "Data Results: CommandType=" + version + "; sourceData=" + characterData, 3);
			// Missing device or empty data is reported and logged at level 1 instead of being
			// queued.
			if (device == null || characterData == null || characterData.length() <= 0) {
				String warningMessage = "failed to return measure data,is null; device=" + device + ";data=" + characterData;
				ErrorReporter.getInstance().report(null, MessageType.Warning_Message, true, warningMessage, null);
				Logger.log(this, warningMessage, 1);
				return;
			}
			HandlerMessage msgObj = new HandlerMessage();
			msgObj.setData(characterData);
			msgObj.setLsDevice(device);
			msgObj.setPacketType(version);
			Message msg = owner.handler.obtainMessage();
			msg.obj = msgObj;
			msg.arg1 = 2;
			// The code 2 branch reads only msg.obj, so handleMeasure gets the packet type from the
			// HandlerMessage and not from arg2.
			msg.arg2 = version.getCommndValue();
			owner.handler.sendMessage(msg);
		}
	}

	@Override
	public void onUserInfo(LsDeviceInfo device, String broadcastId, ProductUserInfoType userInfoType) {
		synchronized (this) {

			if (device == null) {
				owner.dispatchMessage(owner.buildMessage(null, "failed to handle user info update result,is null...", MessageType.Warning_Message, null, true));
				return;
			}
			String message = "update device user info=" + userInfoType + "; success!";
			owner.dispatchMessage(owner.buildMessage(device.getMacAddress(), message, MessageType.Push_Message, null, true));
			// Report success and record the update first, then queue code 12 for the status listener's
			// onUserInfoUpdated.
			UserInfoUpdater.getInstance().update(userInfoType, device.getMacAddress(), broadcastId);
			HandlerMessage msgObj = new HandlerMessage();
			msgObj.setLsDevice(device);
			msgObj.setUserInfoType(userInfoType);
			Message msg = owner.handler.obtainMessage();
			msg.obj = msgObj;
			msg.arg1 = 12;
			owner.handler.sendMessage(msg);

		}

	}

	@Override
	public void onServiceData(LsDeviceInfo device, String characterData, UUID serviceUUID, UUID characteristicUUID) {
		if (device == null || TextUtils.isEmpty(characterData)) {
			return;
		}
		// Events that arrive before the dispatcher has a handler are dropped.
		if (owner.handler == null) {
			return;
		}
		HandlerMessage msgObj = new HandlerMessage();
		msgObj.setData(characterData);
		msgObj.setLsDevice(device);
		// Raw service reads are labelled real-time measure data but carry the UNKNOWN command
		// value in arg2, plus the service and characteristic UUIDs.
		msgObj.setPacketType(PacketProfile.REAL_TIME_MEASURE_DATA);
		msgObj.setServiceName(serviceUUID);
		msgObj.setCharacteristicName(characteristicUUID);
		Message msg = owner.handler.obtainMessage();
		msg.obj = msgObj;
		msg.arg1 = 2;
		msg.arg2 = PacketProfile.UNKNOWN.getCommndValue();
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onConnectStateChanged(String broadcastID, DeviceConnectState updateState, ConnectionChannel channel) {
		synchronized (this) {
			// On disconnect the pending history timeout for this ID is cancelled before the state
			// change is queued. The broadcast ID is stored as the MAC address, which
			// CallbackHandler passes to dispatchConnectState.
			if (updateState == DeviceConnectState.DISCONNECTED) {
				owner.historySyncTracker.stopHistorySync(broadcastID);
			}
			HandlerMessage msgObj = new HandlerMessage();
			msgObj.setConnectState(updateState);
			msgObj.setMacAddress(broadcastID);
			msgObj.setProtocolHandler(channel);
			Message msg = owner.handler.obtainMessage();
			msg.arg1 = 5;
			msg.obj = msgObj;
			owner.handler.sendMessage(msg);
		}

	}

	@Override
	public void onServiceStateChanged(String serviceName, CallerServiceState serviceState) {
		synchronized (this) {
			// flag is 1 for UNAVAILABLE and 0 for any other state, including null, which
			// CallbackHandler maps back to AVAILABLE.
			int flag = 0;
			if (serviceState == CallerServiceState.UNAVAILABLE) {
				flag = 1;
			}

			Message msg = owner.handler.obtainMessage();
			msg.obj = serviceName;
			msg.arg2 = flag;
			msg.arg1 = 4;
			owner.handler.sendMessage(msg);
		}

	}

	@Override
	public void onDeviceDisconnected(LsDeviceInfo device) {
		synchronized (this) {
			// A null device is dropped without a warning.
			if (device == null) {
				return;
			}
			Message msg = owner.handler.obtainMessage();
			msg.obj = device;
			// Code 7 goes to the status listener's onDeviceDisconnected.
			msg.arg1 = 7;
			owner.handler.sendMessage(msg);
		}

	}

}
