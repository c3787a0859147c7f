package com.easemob.redpacketui.ui.dialog;

import app.view.SettingView2;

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
		((SettingView2) owner.presenter).verifyDevice(owner.billRef, code);
		owner.passwordView.clearPassword();
	}
}
