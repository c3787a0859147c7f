/*
 * Clearable-input watcher for BindBankCardFragment that recomputes the next button state whenever
 * its field is cleared.
 */
package com.easemob.redpacketui.ui.dialog;

import android.widget.EditText;

import redpacket.core.ui.widget.ClearableWatcher;

class PayKeyListener extends ClearableWatcher {
	final BindBankCardFragment owner;
	
	PayKeyListener (BindBankCardFragment owner, EditText input) {
		super(input);
		this.owner = owner;
	}
	
	@Override
	public void onTextCleared() {
        owner.updateNextButtonState();
	}
}
