/*
 * Handles item clicks in the group packet detail list by opening RPRecordActivity with the owner's
 * toNickname and toAvatarUrl.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.view.View;

import app.redpacket.ui.listener.ItemClickHelper;

import com.easemob.redpacketui.ui.activity.RPRecordActivity;

class DetailItemClickListener implements ItemClickHelper.OnItemClickListener {
	final GroupPacketDetailFragment owner;
	
	DetailItemClickListener (GroupPacketDetailFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(View itemView, int position) {
		int itemType = owner.adapter.getItemViewType(position);
		// Only rows whose adapter view type is 3 respond; clicks on any other row type do nothing.
		if (itemType == 3) {
			Intent intent = new Intent(owner.getActivity(), RPRecordActivity.class);
			intent.putExtra("user_name", owner.toNickname);
			intent.putExtra("user_to_avatar", owner.toAvatarUrl);
			owner.startActivity(intent);
		}
	}
}
