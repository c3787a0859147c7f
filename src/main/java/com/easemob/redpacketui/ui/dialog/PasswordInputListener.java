/*
 * Submits a withdrawal once the password grid is fully entered, then dismisses WithdrawPwdDialog.
 */
package com.easemob.redpacketui.ui.dialog;

import app.view.WithdrawSubmitPresenterView;
import redpacket.core.sdk.util.CryptoUtil;
import app.util.PrefStore;

import com.easemob.redpacketui.gridpasswordview.GridPasswordView;

class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
	final WithdrawPwdDialog owner;
	
	PasswordInputListener (WithdrawPwdDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTextChanged(String text) {
	
	}
	
	@Override
	public void onInputFinish(String password) {
		String pwd = password;
		// When PrefStore's isSha256 returns true, the password goes through CryptoUtil.encrypt
		// first. Otherwise the entered text is sent as is, together with bindCardId and
		// withdrawMoney.
		if (PrefStore.getInstance().isSha256()) {
			pwd = CryptoUtil.encrypt(password);
		}
		((WithdrawSubmitPresenterView) owner.presenter).submitWithdraw(owner.bindCardId, pwd, owner.withdrawMoney);
		owner.dismiss();
	}
}
