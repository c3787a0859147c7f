/*
 * Callback for the step before a red packet is sent. On success it goes on to send with the same
 * info and button. On error it hides loading, shows the message and enables the button so the user
 * can try again.
 */
package com.easemob.redpacketui.ui.dialog;

import android.widget.Button;

import redpacket.api.ResultCallback;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

/**
 * 发红包回调
 */
class RedPacketSendCallback implements ResultCallback {
    final SendRedPacketFragment fragment;
    final RedPacketInfo redPacketInfo;
    final Button button;

    RedPacketSendCallback(SendRedPacketFragment fragment, RedPacketInfo redPacketInfo, Button button) {
        this.fragment = fragment;
        this.redPacketInfo = redPacketInfo;
        this.button = button;
    }

    public void onError(String errorCode, String error) {
        this.fragment.hideLoading();
        this.fragment.showToast(error);
        this.fragment.enableButton(this.button);
    }

    public void onSuccess() {
        // The same RedPacketInfo and button are passed on, so the send step can enable the button
        // again itself.
        this.fragment.sendRedPacket(this.redPacketInfo, this.button);
    }
}
