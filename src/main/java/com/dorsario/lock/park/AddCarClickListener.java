/*
 * Opens the add-car screen from the my-car list with a null car, so the screen starts empty. It
 * uses request code 100, the same code the edit and verify listeners pass, and then logs a car-add
 * tracking event.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

class AddCarClickListener implements View.OnClickListener {
    final MyCarFragment fragment;

    AddCarClickListener(MyCarFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        AddCarLicenseFragment.start(fragment, null, 100);
        StatsReporter.reportEventValue(fragment.getActivity(), TrackingLabels.ClickMyCar, TrackingLabels.CarAdd);
    }
}
