package com.easemob.redpacketui.ui.activity;

import android.view.View;

/**
 * Title-bar back of RPChangeActivity: the same as the back key.
 */
class ChangeBackClickListener implements View.OnClickListener {
    final RPChangeActivity owner;

    ChangeBackClickListener(RPChangeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onBackPressed();
    }
}
