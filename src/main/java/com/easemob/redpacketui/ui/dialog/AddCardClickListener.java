/*
 * Forwards any click on its view to the owning bank card list's startAddCard.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

class AddCardClickListener implements View.OnClickListener {
	final BankCardListFragment owner;
	
	AddCardClickListener (BankCardListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.startAddCard();
	}
}
