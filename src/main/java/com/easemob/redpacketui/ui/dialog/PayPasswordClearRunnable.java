/*
 * Wraps clearing the PasswordPayDialog password grid in a Runnable so it can be posted and run
 * later.
 */
package com.easemob.redpacketui.ui.dialog;

class PayPasswordClearRunnable implements Runnable {
	final PasswordPayDialog owner;
	
	PayPasswordClearRunnable (PasswordPayDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.passwordView.clearPassword();
	}
}
