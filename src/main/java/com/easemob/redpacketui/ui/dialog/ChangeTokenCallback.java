/*
 * Token callback for ChangeFragment. A ready token makes the presenter fetch the balance; an error
 * shows a retry layout whose click fetches a token again.
 */
package com.easemob.redpacketui.ui.dialog;

import redpacket.api.TokenCallback;
import app.view.WithdrawBalanceView;

class ChangeTokenCallback implements TokenCallback {
	final ChangeFragment owner;
	
	ChangeTokenCallback (ChangeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onError(String code, String message) {
		owner.hideLoading();
		// The retry listener keeps this callback so it can reach the fragment and its tokenData.
		owner.showErrorLayout(true, "", new RetryTokenClickListener(this));
	}
	
	@Override
	public void onSettingsLoaded() {
		if (owner.listener != null) {
			owner.listener.onUpdateSubTitle();
		}
	}
	
	@Override
	public void onTokenReady() {
		((WithdrawBalanceView) owner.presenter).getBalance();
	}
}
