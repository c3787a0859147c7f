/*
 * Token callback for RandomRedPacketDialog. Every outcome hides the loading indicator; an error
 * also shows its message as a toast, and a ready token shows the random packets.
 */
package com.easemob.redpacketui.ui.dialog;

import redpacket.api.TokenCallback;

class PayCallback implements TokenCallback {
	final RandomRedPacketDialog owner;
	
	PayCallback (RandomRedPacketDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onError(String code, String message) {
        owner.hideLoading();
        owner.showToast(message);
	}
	
	@Override
	public void onSettingsLoaded() {
        owner.hideLoading();
	}
	
	@Override
	public void onTokenReady() {
        owner.hideLoading();
        owner.showRandomPackets();
	}
}
