/*
 * Restores full window opacity, alpha 1, in VerifyIdentityFragment whenever its popup is
 * dismissed.
 */
package com.easemob.redpacketui.ui.dialog;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final VerifyIdentityFragment dialog;
	
	PopupDismissListener (VerifyIdentityFragment owner) {
		this.dialog = owner;
	}
	
	@Override
	public void onDismiss() {
		dialog.setWindowAlpha(1);
	}
}
