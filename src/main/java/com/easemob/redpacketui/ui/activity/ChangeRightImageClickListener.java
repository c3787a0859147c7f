package com.easemob.redpacketui.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.easemob.redpacketui.ui.dialog.BankCardListFragment;

/**
 * Title-bar right image of the wallet, shown on the bank-card list: adds a card.
 */
class ChangeRightImageClickListener implements View.OnClickListener {
    final RPChangeActivity owner;

    ChangeRightImageClickListener(RPChangeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Fragment list = owner.getSupportFragmentManager().findFragmentByTag("tag_card_list");
        if (list instanceof BankCardListFragment) {
            ((BankCardListFragment) list).startAddCard();
        }
    }
}
