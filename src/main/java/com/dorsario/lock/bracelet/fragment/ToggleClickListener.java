/*
 * On click, the fragment's arrow is rotated with true and the clicked view is passed to
 * showCalendar.
 */
package com.dorsario.lock.bracelet.fragment;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final BraceletInfoFragment fragment;

    ToggleClickListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.rotateArrow(true);
        this.fragment.showCalendar(view);
    }
}
