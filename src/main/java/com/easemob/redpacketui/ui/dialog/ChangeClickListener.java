/*
 * Shows the RPChangeActivity progress indicator and asks the bank card list presenter to reload
 * cards. The owner's activity must be an RPChangeActivity and its presenter a
 * BankCardListPresenterView, or the casts throw.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import app.view.BankCardListPresenterView;

import com.easemob.redpacketui.ui.activity.RPChangeActivity;

class ChangeClickListener implements View.OnClickListener {
	final BankCardListFragment owner;
	
	ChangeClickListener (BankCardListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		((RPChangeActivity) owner.getActivity()).showProgress();
		((BankCardListPresenterView) owner.presenter).loadCardList();
	}
}
