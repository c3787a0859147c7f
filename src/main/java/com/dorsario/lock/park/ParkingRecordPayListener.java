/*
 * Click handler bound to one parking record in the parking screen's list: it opens the payment
 * screen on the adapter's fragment activity with that record, then logs an order-click event under
 * the parking-service stats label.
 */
package com.dorsario.lock.park;

import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.lock.park.bean.ParkingRecordBean;

class ParkingRecordPayListener implements View.OnClickListener {
    final ParkingFragment.RecordAdapter adapter;
    final ParkingRecordBean parkingRecord;

    ParkingRecordPayListener(ParkingFragment.RecordAdapter adapter, ParkingRecordBean parkingRecord) {
        this.adapter = adapter;
        this.parkingRecord = parkingRecord;
    }

    @Override
    public void onClick(View view) {
        ParkPayFragment.start(adapter.fragment.getActivity(), parkingRecord);
        StatsReporter.reportEventValue(adapter.fragment.getActivity(), TrackingLabels.ClickParkingService, TrackingLabels.ParkingClickOrder);
    }
}
