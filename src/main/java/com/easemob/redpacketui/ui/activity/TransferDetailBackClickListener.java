package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Title-bar back of RPTransferDetailActivity: the same as the back key.
 */
class TransferDetailBackClickListener implements View.OnClickListener {
    final RPTransferDetailActivity owner;

    TransferDetailBackClickListener(RPTransferDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
