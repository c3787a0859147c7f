/*
 * Receives the result of sending an incoming call message and logs success or failure through the
 * dispatcher; the failure's error code is not logged.
 */
package com.calrovia.ble.callback2;

import device.settings.RequestCallback;

class IncomingCallCallback extends RequestCallback {
	final CallbackDispatcher owner;

	IncomingCallCallback(final CallbackDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure(int errorCode) {
		owner.log("send incoming call message failure");

	}

	@Override
	public void onSuccess(String successMessage) {
		owner.log("send incoming call message success");

	}

}
