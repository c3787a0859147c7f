/*
 * Text watcher for WithdrawFragment whose afterTextChanged only delegates to the superclass.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;

import lib.redpacket.ui.text.BaseTextWatcher;

class EditTextWatcher extends BaseTextWatcher {
	final WithdrawFragment owner;
	
	EditTextWatcher (WithdrawFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Behaves exactly like BaseTextWatcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
	}
}
