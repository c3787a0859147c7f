/*
 * Add-plate tap handler for the pre-pay screen: without a login it only opens login; otherwise it
 * opens the add-car screen from this fragment with request code 100, where the parking screen uses
 * 101, and reports the tap.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;

class PrePayAddCarListener implements View.OnClickListener {
    final ParkingPrePayFragment fragment;

    PrePayAddCarListener(ParkingPrePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!SessionHelper.isLoggedIn(fragment.getContext())) {
            LoginFragment.start(fragment.getActivity());
            return;
        }
        AddCarLicenseFragment.start(fragment, null, 100);
        StatsReporter.reportEventValue(fragment.getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingAddCar);
    }
}
