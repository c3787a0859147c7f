/*
 * Opens the verification screen for this row's car with request code 100, the code the add and
 * edit listeners also use, and logs a car-verify tracking event.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.park.bean.CarBean;

class VerifyCarClickListener implements View.OnClickListener {
    final MyCarFragment.CarAdapter adapter;
    final CarBean car;

    VerifyCarClickListener(MyCarFragment.CarAdapter adapter, CarBean car) {
        this.adapter = adapter;
        this.car = car;
    }
    @Override
    public void onClick(View v) {
        VerifyCarInfoFragment.start(adapter.fragment, car, 100);
        StatsReporter.reportEventValue(adapter.fragment.getActivity(), TrackingLabels.ClickMyCar, TrackingLabels.CarVerify);
    }
}
