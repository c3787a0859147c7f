/*
 * Handles the add-plate tap on the parking screen: a logged-out user is sent to login and nothing
 * else happens; otherwise the add-car screen opens from this fragment with no car and request code
 * 101, and the tap is reported to stats.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;

//添加车牌
class ParkingAddCarListener implements View.OnClickListener {
    final ParkingFragment fragment;

    ParkingAddCarListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!SessionHelper.isLoggedIn(fragment.getContext())) {
            LoginFragment.start(fragment.getActivity());
            return;
        }
        AddCarLicenseFragment.start(fragment, null, 101);
        StatsReporter.reportEventValue(fragment.getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingAddCar);
    }
}
