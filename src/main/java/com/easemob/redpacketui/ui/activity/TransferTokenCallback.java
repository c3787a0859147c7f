package com.easemob.redpacketui.ui.activity;

import com.easemob.redpacketui.widget.RPTitleBar;

import redpacket.api.TokenCallback;

/**
 * Token fetch of RPTransferActivity: once the token (and with it the owner name) is there, the title bar's
 * subtitle is updated; a failure is shown as a toast.
 */
class TransferTokenCallback implements TokenCallback {
    final RPTransferActivity owner;
    final RPTitleBar titleBar;

    TransferTokenCallback(RPTransferActivity owner, RPTitleBar titleBar) {
        this.owner = owner;
        this.titleBar = titleBar;
    }

    @Override
    public void onTokenReady() {
        owner.updateSubTitle(titleBar);
    }

    @Override
    public void onSettingsLoaded() {
        owner.updateSubTitle(titleBar);
    }

    @Override
    public void onError(String error, String msg) {
        owner.showToast(msg);
    }
}
