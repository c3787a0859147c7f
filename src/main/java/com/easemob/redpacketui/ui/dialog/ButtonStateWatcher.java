/*
 * Enables the confirm button of BindCardCaptchaFragment only while the captcha field holds exactly
 * six characters.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class ButtonStateWatcher implements TextWatcher {
	final BindCardCaptchaFragment owner;
	
	ButtonStateWatcher (BindCardCaptchaFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Length counts chars of any kind, so any six characters enable the button, while five or
		// seven disable it.
		if (s.toString().length() == 6)
			owner.confirmButton.setEnabled(true);
		else
			owner.confirmButton.setEnabled(false);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	
	}
}
