/*
 * Click handler that brings up VehiclePayFragment's plate keyboard through its KeyboardHelper.
 */
package com.dorsario.lock.park;

import android.view.View;

class VehicleKeyboardClickListener
        implements View.OnClickListener {
    final VehiclePayFragment fragment;

    VehicleKeyboardClickListener(VehiclePayFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        this.fragment.keyboardHelper.showKeyboard();
    }
}
