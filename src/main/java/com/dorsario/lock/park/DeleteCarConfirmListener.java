/*
 * Runs when the delete dialog's OK button is tapped and sends the delete request for the dialog's
 * car. On success it removes the car from the fragment's list adapter and rewrites the saved
 * my-car preference as JSON from the adapter's data. The listener reaches the fragment, the
 * adapter and the car through the DeleteCarDialogClickListener it was built with.
 */
package com.dorsario.lock.park;

import com.dorsario.component.bean.ApiResponse;
import android.view.View;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import rx.Observable;

class DeleteCarConfirmListener implements View.OnClickListener {
    final DeleteCarDialogClickListener listener;

    DeleteCarConfirmListener(DeleteCarDialogClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        listener.adapter.fragment.showWaitingProgress();
        Observable<ApiResponse<Object>> observable = ApiClient.getInstance().getLandlordApi().deleteUserCar(listener.car.Id);
        CarBean car = listener.car;
        listener.adapter.fragment.sendRequest(observable, (result) -> {
            listener.adapter.fragment.dismissProgress();
            ToastUtil.show(listener.adapter.fragment.getString(R.string.pair_record_hint_delete_success), listener.adapter.fragment.getActivity());
            // The preference is rewritten from mData after the removal call and only on the
            // success path, so a failed delete leaves the saved list untouched.
            listener.adapter.fragment.carAdapter.removeObject(car);
            AppPreferences.setMyCar(listener.adapter.fragment.getActivity(), GsonHolder.getDefault().toJson(listener.adapter.mData));
        }, (err)-> {
            listener.adapter.fragment.dismissProgress();
            ToastUtil.show(listener.adapter.fragment.getString(R.string.pair_record_hint_delete_faild), listener.adapter.fragment.getActivity());
        });

        // The tracking event is sent right after the request is handed to sendRequest, whatever
        // its outcome.
        StatsReporter.reportEventValue(listener.adapter.fragment.getActivity(), TrackingLabels.ClickMyCar, TrackingLabels.CarDelete);
    }
}
