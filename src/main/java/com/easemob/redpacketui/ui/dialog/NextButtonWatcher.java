/*
 * Enables RechargeFragment's recharge button once the watched text has at least one character. It
 * only ever enables the button, so clearing the text leaves it enabled.
 */
package com.easemob.redpacketui.ui.dialog;

import android.text.Editable;

import lib.redpacket.ui.text.BaseTextWatcher;

class NextButtonWatcher extends BaseTextWatcher {
    final RechargeFragment owner;

    NextButtonWatcher(RechargeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        super.afterTextChanged(editable);
        if (editable.length() >= 1) {
            if(!owner.rechargeButton.isEnabled()){
                owner.rechargeButton.setEnabled(true);
            }
        }
    }
}
