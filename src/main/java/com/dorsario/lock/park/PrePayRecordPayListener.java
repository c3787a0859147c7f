/*
 * Opens the payment screen for the one pre-pay record this listener was built with; unlike the
 * parking-screen version, it reports no stats event.
 */
package com.dorsario.lock.park;

import android.view.View;

import com.dorsario.lock.park.bean.ParkingRecordBean;

class PrePayRecordPayListener implements View.OnClickListener {
    final ParkingPrePayFragment.RecordAdapter adapter;
    final ParkingRecordBean parkingRecord;

    PrePayRecordPayListener(ParkingPrePayFragment.RecordAdapter adapter, ParkingRecordBean parkingRecord) {
        this.adapter = adapter;
        this.parkingRecord = parkingRecord;
    }

    @Override
    public void onClick(View view) {
        ParkPayFragment.start(adapter.fragment.getActivity(), parkingRecord);
    }
}
