/*
 * Runs on the given Looper and turns each Message into a call on CallbackDispatcher, choosing the
 * target by msg.arg1 rather than msg.what. Codes 1, 2, 5, 15 and 17 go to dispatcher methods.
 * Codes 4, 7, 12 and 16 go to the dispatcher's statusListener and are skipped while it is null.
 * Each code casts msg.obj to a fixed type, so a sender must pair the code with the matching
 * object. A null message or a null obj produces only a warning through the dispatcher.
 */
package com.calrovia.ble.callback2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrovia.ble.bean.HandlerMessage;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.WeightUserInfo;
import com.calrovia.ble.bean.constant.CallerServiceState;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.calrovia.ble.core.report.message.MessageType;

import device.settings.api.uuid.channel.ConnectionChannel;
import wechat.WechatConnection;
import device.settings.api.uuid.channel.wechat.WechatSession;

class CallbackHandler extends Handler {
	final CallbackDispatcher owner;

	public CallbackHandler(final CallbackDispatcher owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Both checks guard the casts below; a non-null obj whose arg1 is not one of the listed
		// codes falls through and is ignored.
		if (msg != null && msg.obj != null) {
			if (1 == msg.arg1) {
				LsDeviceInfo device = (LsDeviceInfo) msg.obj;
				owner.handleDeviceReady(device);
			} else if (2 == msg.arg1) {
				HandlerMessage obj = (HandlerMessage) msg.obj;
				owner.handleMeasure(obj);
			} else if (5 == msg.arg1) {
				HandlerMessage msgObj = (HandlerMessage) msg.obj;
				owner.dispatchConnectState(msgObj.getMacAddress(), msgObj.getConnectState(), msgObj.getProtocolHandler());
				if (msgObj.getProtocolHandler() != null) {
					// do not restart for a wechat session or a disconnected wechat connection
					ConnectionChannel protocol = msgObj.getProtocolHandler();
					// Restarts sync unless the channel is a WechatSession, or is a
					// WechatConnection whose new state is DISCONNECTED; any other non-null channel
					// restarts in every state. Example: a WechatConnection reporting CONNECTED
					// still calls restartSync(false).
					if (!(protocol instanceof WechatSession) && (!(protocol instanceof WechatConnection) || (DeviceConnectState.DISCONNECTED != msgObj.getConnectState()))) {
						owner.restartSync(false);
					}
				}
			} else if (7 == msg.arg1) {

				// Events that need the status listener are dropped silently when no status listener is set.
				if (owner.statusListener != null) {
					LsDeviceInfo device = (LsDeviceInfo) msg.obj;
					owner.statusListener.onDeviceDisconnected(device);
				}
			} else if (12 == msg.arg1) {
				if (owner.statusListener != null) {
					HandlerMessage userInfoMsg = (HandlerMessage) msg.obj;
					if (userInfoMsg.getLsDevice() != null) {
						LsDeviceInfo device = userInfoMsg.getLsDevice();
						owner.statusListener.onUserInfoUpdated(device.getMacAddress(), device.getDeviceId(), userInfoMsg.getUserInfoType());
					}

				}

			} else if (4 == msg.arg1) {
				if (owner.statusListener != null) {
					String serviceName = (String) msg.obj;
					// arg2 is 0 for available; any other value is treated as unavailable.
					if (msg.arg2 == 0) {
						owner.statusListener.onServiceStateChanged(serviceName, CallerServiceState.AVAILABLE);
					} else {
						owner.statusListener.onServiceStateChanged(serviceName, CallerServiceState.UNAVAILABLE);
					}
				}
			} else if (15 == msg.arg1) {
				String macAddress = (String) msg.obj;
				owner.clearDeviceSync(macAddress);
			} else if (16 == msg.arg1) {
				if (owner.statusListener != null) {
					HandlerMessage objData = (HandlerMessage) msg.obj;
					PacketProfile version = objData.getPacketType();
					// Only the A3 user info packet type carries a WeightUserInfo in its data, so
					// the cast holds just for that type.
					if (PacketProfile.A3_PRODUCT_USER_INFO == version) {
						WeightUserInfo info = (WeightUserInfo) objData.getData();
						owner.statusListener.onWeightUserInfo(info);
					} else {
						owner.statusListener.onDataResult(objData.getData(), version, objData.getSrcData());
					}

				}

			} else if (17 == msg.arg1) {
				owner.handleUserInfo(msg.obj);
			}

		} else {
			// msg itself may be null here, in which case the text shows "null".
			String msgContent = "faield to callback measure data,obj is null...; msg=" + msg + "; data callback=" + owner.statusListener;
			owner.dispatchMessage(owner.buildMessage(null, msgContent, MessageType.Warning_Message, null, false));
		}

	}

}
