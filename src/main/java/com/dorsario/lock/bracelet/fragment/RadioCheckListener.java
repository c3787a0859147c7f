/*
 * Moves the fragment's indicator to page 0 when the sport radio is checked and to page 1 for any
 * other id. This is the reverse mapping of PageChangeListener.
 */
package com.dorsario.lock.bracelet.fragment;

import android.widget.RadioGroup;

import com.dorsario.tjjrj.R;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final BraceletInfoFragment fragment;

    RadioCheckListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radio_sport) {
            this.fragment.mIndicator.setCurrentItem(0);
        } else {
            this.fragment.mIndicator.setCurrentItem(1);
        }
    }
}
