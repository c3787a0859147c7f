package com.dorsario.lock.park;

import android.view.View;

/**
 * Opens the custom plate keyboard when the bound view is tapped.
 */
class ShowKeyboardClickListener implements View.OnClickListener {
    final AddCarLicenseFragment fragment;

    ShowKeyboardClickListener(AddCarLicenseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.keyboardHelper.showKeyboard();
    }
}
