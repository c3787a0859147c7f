package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A second handler that also calls chooseEndTime on AddStepThreeFragment. The debouncing base
 * class drops rapid repeats.
 */
class EndTimeSecondClickListener extends DebouncingOnClickListener {
    final AddStepThreeFragment$$ViewBinder binder;
    final AddStepThreeFragment target;

    @Override
    public void doClick(View view) {
        this.target.chooseEndTime();
    }

    EndTimeSecondClickListener(AddStepThreeFragment$$ViewBinder addStepThreeFragment$$ViewBinder, AddStepThreeFragment addStepThreeFragment) {
        this.binder = addStepThreeFragment$$ViewBinder;
        this.target = addStepThreeFragment;
    }
}
