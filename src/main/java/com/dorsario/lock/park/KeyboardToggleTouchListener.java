/*
 * Hides the in-app keyboard and consumes the event when the view is touched while that keyboard is
 * shown; otherwise it returns false so normal handling continues.
 */
package com.dorsario.lock.park;

import android.view.MotionEvent;
import android.view.View;

class KeyboardToggleTouchListener implements View.OnTouchListener {
    final AddCarLicenseFragment fragment;

    KeyboardToggleTouchListener(AddCarLicenseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if(fragment.keyboardHelper.isKeyboardShown()) {
            // This is a debounce on the fragment's shared lastTime. With lastTime at 1000, a touch
            // at 1050 is consumed but does nothing, while one at 1101 hides the keyboard and sets
            // lastTime to 1101.
            if (System.currentTimeMillis() - fragment.lastTime > 100) {
                fragment.lastTime = System.currentTimeMillis();
                fragment.keyboardHelper.hideKeyboard();
            }
            return true;
        }
        return false;
    }
}
