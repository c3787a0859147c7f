/*
 * Wraps clearing the WithdrawPwdDialog password grid in a Runnable so it can be posted and run
 * later.
 */
package com.easemob.redpacketui.ui.dialog;

class RefreshRunnable implements Runnable {
	final WithdrawPwdDialog owner;
	
	RefreshRunnable (WithdrawPwdDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.passwordView.clearPassword();
	}
}
