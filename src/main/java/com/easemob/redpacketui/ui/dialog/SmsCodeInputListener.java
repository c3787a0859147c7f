/*
 * Sends the completed SMS code to the presenter's verifyDevice with the owner's billRef, then
 * clears the grid so a new code can be typed.
 */
package com.easemob.redpacketui.ui.dialog;

import app.view.DeviceChangePresenterView;

import com.easemob.redpacketui.gridpasswordview.GridPasswordView;

class SmsCodeInputListener implements GridPasswordView.OnPasswordChangedListener {
	final SmsDialogFragment owner;
	
	SmsCodeInputListener (SmsDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTextChanged(String text) {
	
	}
	
	@Override
	public void onInputFinish(String code) {
		((DeviceChangePresenterView) owner.presenter).verifyDevice(owner.billRef, code);
		owner.passwordView.clearPassword();
	}
}
