/*
 * Forwards a debounced click to clickOther on the AddStepThreeFragment given to its constructor,
 * which stores that fragment together with the binder.
 */
package com.dorsario.lock.community.care;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class OtherClickListener extends DebouncingOnClickListener {
    final AddStepThreeFragment$$ViewBinder binder;
    final AddStepThreeFragment target;

    @Override
    public void doClick(View view) {
        this.target.clickOther();
    }

    OtherClickListener(AddStepThreeFragment$$ViewBinder binder, AddStepThreeFragment addStepThreeFragment) {
        this.binder = binder;
        this.target = addStepThreeFragment;
    }
}
