/*
 * Wraps clearing the SmsDialogFragment code grid in a Runnable so it can be posted and run later.
 */
package com.easemob.redpacketui.ui.dialog;

class SmsCodeClearRunnable implements Runnable {
	final SmsDialogFragment owner;
	
	SmsCodeClearRunnable (SmsDialogFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.passwordView.clearPassword();
	}
}
