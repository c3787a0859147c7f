/*
 * Handles the back press on the add-car screen. It always consumes the press and closes the
 * activity, and it reports RESULT_OK to the caller only when the fragment's changed flag is set.
 */
package com.dorsario.lock.park;

import android.app.Activity;

import com.dorsario.component.base.BackPressHandler;

class AddCarBackListener implements BackPressHandler {
    final AddCarLicenseFragment fragment;

    AddCarBackListener(AddCarLicenseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean handleBackPress() {
        if (fragment.changed) {
            fragment.getActivity().setResult(Activity.RESULT_OK);
        }
        fragment.getActivity().finish();
        return true;
    }
}
