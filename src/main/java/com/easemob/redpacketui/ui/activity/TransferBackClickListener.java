package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Title-bar back of RPTransferActivity: the same as the back key.
 */
class TransferBackClickListener implements View.OnClickListener {
    final RPTransferActivity owner;

    TransferBackClickListener(RPTransferActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
