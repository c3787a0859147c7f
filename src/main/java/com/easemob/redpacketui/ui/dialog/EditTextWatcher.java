package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;

import redpacket.core.ui.widget.SimpleTextWatcher;

class EditTextWatcher extends SimpleTextWatcher {
	final WithdrawFragment owner;
	
	EditTextWatcher (WithdrawFragment owner) {
		this.owner = owner;
	}
	
	/**
	 * Behaves exactly like SimpleTextWatcher.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
	}
}
