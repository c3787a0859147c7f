/*
 * Opens the add-car screen pre-filled with this row's car, for editing, under request code 100 so
 * the my-car fragment gets the result. It then logs a car-modify tracking event.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.park.bean.CarBean;

class EditCarClickListener implements View.OnClickListener {
    final MyCarFragment.CarAdapter adapter;
    final CarBean car;

    EditCarClickListener(MyCarFragment.CarAdapter adapter, CarBean car) {
        this.adapter = adapter;
        this.car = car;
    }
    @Override
    public void onClick(View v) {
        AddCarLicenseFragment.start(adapter.fragment, car,  100);
        StatsReporter.reportEventValue(adapter.fragment.getActivity(), TrackingLabels.ClickMyCar, TrackingLabels.CarModify);
    }
}
