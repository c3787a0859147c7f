/*
 * Forwards a PinView's touches to its gesture detector only once the image is ready and pins
 * exist. Otherwise it returns false, so the view's own onTouchEvent handles them.
 */
package com.dorsario.lock.community.view;

import android.view.MotionEvent;
import android.view.View;

class PinTouchListener implements View.OnTouchListener {
    final PinView pinView;

    PinTouchListener(PinView pinView) {
        this.pinView = pinView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.pinView.isReady() && this.pinView.pins != null && this.pinView.pins.size() != 0) {
            return this.pinView.gestureDetector.onTouchEvent(event);
        }
        return false;
    }
}
