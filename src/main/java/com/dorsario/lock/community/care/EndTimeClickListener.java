/*
 * Forwards a debounced click to chooseEndTime on the AddStepThreeFragment it holds.
 * EndSwitchTimeClickListener does the same, so both end-time views reach one handler.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EndTimeClickListener extends DebouncingOnClickListener {
    final AddStepThreeFragment$$ViewBinder binder;
    final AddStepThreeFragment target;

    @Override
    public void doClick(View view) {
        this.target.chooseEndTime();
    }

    EndTimeClickListener(AddStepThreeFragment$$ViewBinder binder, AddStepThreeFragment addStepThreeFragment) {
        this.binder = binder;
        this.target = addStepThreeFragment;
    }
}
