/*
 * Opens RPChangeActivity from the transfer detail screen. It passes the packet info and token data
 * it was built with as the "red_packet_info" and "token_data" extras, and leaves the detail screen
 * under it.
 */
package com.easemob.redpacketui.ui.activity;

import android.content.Intent;
import android.view.View;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;

/**
 * "View in my change" link of a received transfer: opens the wallet (change) screen.
 */
class TransferDetailChangeClickListener implements View.OnClickListener {
    /**
     * All three fields are fixed at construction, so every click sends the same packet and token
     * data.
     */
    final RPTransferDetailActivity owner;
    final RedPacketInfo redPacketInfo;
    final TokenData tokenData;

    TransferDetailChangeClickListener(RPTransferDetailActivity owner, RedPacketInfo redPacketInfo, TokenData tokenData) {
        this.owner = owner;
        this.redPacketInfo = redPacketInfo;
        this.tokenData = tokenData;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner, RPChangeActivity.class);
        intent.putExtra("red_packet_info", redPacketInfo);
        intent.putExtra("token_data", tokenData);
        owner.startActivity(intent);
    }
}
