/*
 * Dialog Cancel handler that asks NumberFragment to flip its switch back to where it was before
 * the tap.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
    final NumberFragment owner;

    SyncClickListener(NumberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.syncSwitch();
    }
}
