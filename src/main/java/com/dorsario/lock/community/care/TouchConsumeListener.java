/*
 * Returns true for every touch event, so the view it is attached to reports each touch as consumed
 * and its own touch handling does not run.
 */
package com.dorsario.lock.community.care;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {
    final AddCareStepFragment fragment;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    TouchConsumeListener(AddCareStepFragment addCareStepFragment) {
        this.fragment = addCareStepFragment;
    }
}
