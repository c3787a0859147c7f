package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Title-bar back of RPBankCardActivity: the same as the back key.
 */
class BankCardBackClickListener implements View.OnClickListener {
    final RPBankCardActivity owner;

    BankCardBackClickListener(RPBankCardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
