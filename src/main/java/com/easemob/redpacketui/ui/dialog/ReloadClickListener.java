/*
 * Shows the change activity's progress indicator and asks the ChangeFragment presenter to fetch
 * the balance again.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import app.view.WithdrawBalanceView;

class ReloadClickListener implements View.OnClickListener {
	final ChangeFragment owner;
	
	ReloadClickListener (ChangeFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.changeActivity.showProgress();
		((WithdrawBalanceView) owner.presenter).getBalance();
	}
}
