package com.dorsario.lock.bracelet.fragment;

import android.view.View;

/**
 * A tap on the heart-rate row flips its switch (the switch itself takes no touches), which sends
 * the new detection mode through the row's checked-change listener.
 */
class HeartSetClickListener implements View.OnClickListener {
    final BraceletInfoFragment fragment;

    HeartSetClickListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.heartSetItem.getSwitch().setChecked(!fragment.heartSetItem.getSwitch().isChecked());
    }
}
