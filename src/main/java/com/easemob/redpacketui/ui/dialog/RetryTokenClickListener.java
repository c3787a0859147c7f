/*
 * Retry button handler that shows RPChangeActivity progress and fetches a token again with the
 * fragment's tokenData.
 */
package com.easemob.redpacketui.ui.dialog;

import android.view.View;

import redpacket.api.RedPacketClient;

import com.easemob.redpacketui.ui.activity.RPChangeActivity;

class RetryTokenClickListener implements View.OnClickListener {
	final ChangeTokenCallback owner;
	
	RetryTokenClickListener (ChangeTokenCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		((RPChangeActivity) owner.owner.getActivity()).showProgress();
		// The new callback gets this listener so its results reach the same ChangeFragment.
		RedPacketClient.getInstance().fetchToken(owner.owner.tokenData,
				new RetryTokenCallback(this));
	}
}
