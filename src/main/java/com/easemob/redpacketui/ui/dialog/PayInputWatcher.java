/*
 * Card number watcher for the BindBankCardFragment payment card field. Clearing the field hides
 * and empties the bank name. A submitted bank id goes to the presenter's queryBankInfo, and the
 * keyboard done action recomputes the next button state.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;
import android.widget.EditText;

import app.view.BankInfoView;
import lib.redpacket.ui.text.CardNumberTextWatcher;

class PayInputWatcher extends CardNumberTextWatcher {
	final BindBankCardFragment owner;
	
	PayInputWatcher (BindBankCardFragment owner, EditText payCardInput) {
		super(payCardInput);
		this.owner = owner;
	}
	
	@Override
	public void clearInput() {
		owner.bankNameView.setVisibility(View.GONE);
		owner.bankNameView.setText("");
	}
	
	@Override
	public void submitInput(String bankId) {
        ((BankInfoView) owner.presenter).queryBankInfo(bankId);
	}
	
	@Override
	public void onFocusChange(boolean hasFocus) {
		// Gaining focus moves focus straight on: to the real-name field when realNameVerified is
		// false, otherwise to the phone field. Each target is made focusable first so requestFocus
		// can succeed.
		if (hasFocus) {
			if (!owner.realNameVerified) {
                owner.realNameInput.setFocusable(true);
                owner.realNameInput.setFocusableInTouchMode(true);
                owner.realNameInput.requestFocus();
			} else if (owner.realNameVerified) {
                owner.phoneInput.setFocusable(true);
                owner.phoneInput.setFocusableInTouchMode(true);
                owner.phoneInput.requestFocus();
			}
		} else if (!hasFocus && owner.bankNameView.getVisibility() == View.GONE) {
			owner.bankNameView.setVisibility(View.VISIBLE);
		}
		// Runs on every focus change, so the additional message layout becomes visible the first
		// time and stays so.
		if (owner.additionalMsgLayout.getVisibility() == View.GONE) {
			owner.additionalMsgLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onKeyboardDone() {
        owner.updateNextButtonState();
	}
}
