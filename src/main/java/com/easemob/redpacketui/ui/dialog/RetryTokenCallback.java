/*
 * Token callback for a retried token fetch. It reaches ChangeFragment through the click listener
 * and that listener's ChangeTokenCallback, which is the owner.owner.owner chain.
 */
package com.easemob.redpacketui.ui.dialog;

import redpacket.api.TokenCallback;
import app.view.WithdrawBalanceView;

class RetryTokenCallback implements TokenCallback {
	final RetryTokenClickListener owner;
	
	RetryTokenCallback (RetryTokenClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onError(String code, String message) {
        // A failure here only hides progress and shows a toast, so no new retry layout is built.
        owner.owner.owner.changeActivity.hideProgress();
        owner.owner.owner.showToast(message);
	}
	
	@Override
	public void onSettingsLoaded() {
		if (owner.owner.owner.listener != null) {
            owner.owner.owner.listener.onUpdateSubTitle();
		}
	}
	
	@Override
	public void onTokenReady() {
		((WithdrawBalanceView) owner.owner.owner.presenter).getBalance();
	}
}
