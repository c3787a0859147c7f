/*
 * Hides the controller on touch-down while it is showing. Returning false leaves the event
 * unconsumed, so the touched view still handles it.
 */
package com.dorsario.lock.video;

import android.view.MotionEvent;
import android.view.View;

class ControllerTouchListener implements View.OnTouchListener {
    final UiMediaController controller;

    ControllerTouchListener(UiMediaController c) {
        controller = c;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN) && controller.mShowing) {
            controller.hide();
        }
        return false;
    }
}
