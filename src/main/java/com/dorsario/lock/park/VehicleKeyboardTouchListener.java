/*
 * Touch handler that shows VehiclePayFragment's plate keyboard on every touch event. It returns
 * true to consume the event, so the view's own touch handling does not run.
 */
package com.dorsario.lock.park;

import android.view.MotionEvent;
import android.view.View;

class VehicleKeyboardTouchListener
        implements View.OnTouchListener {
    final VehiclePayFragment fragment;

    VehicleKeyboardTouchListener(VehiclePayFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View view, MotionEvent event) {
        this.fragment.keyboardHelper.showKeyboard();
        return true;
    }
}
