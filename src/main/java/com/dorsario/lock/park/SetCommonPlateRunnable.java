/*
 * Runs against PayResultFragment to ask whether the paid record's plate should become a common
 * plate. On OK it adds that plate as a user car with an empty engine number and VIN and with
 * colour, brand and series all 0. Both request outcomes clear the progress and show a toast.
 */
package com.dorsario.lock.park;

import java.util.Map;
import com.dorsario.component.bean.ApiResponse;
import android.graphics.Color;

import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.tjjrj.R;

import rx.Observable;

class SetCommonPlateRunnable implements Runnable {
    final PayResultFragment fragment;
    final ParkingRecordBean record;

    SetCommonPlateRunnable(PayResultFragment fragment, ParkingRecordBean record) {
        this.fragment = fragment;
        this.record = record;
    }

    public void run() {
        // Skips the dialog when the activity is gone or finishing, because a dialog cannot be
        // shown on it then.
        if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing())) {
            CommonDialog dialog = new CommonDialog(this.fragment.getActivity());
            dialog.setTitle("是否设置为常用车牌");
            dialog.getMessageView().setTextColor(Color.parseColor("#333333"));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the plate text is 30 dp.
            dialog.getMessageView().setTextSize(1, 30.0F);
            dialog.setMessage(this.record.PlateNumber);
            // Pressing OK shows progress and sends the add request for the record's plate.
            dialog.setOkButtonDismissing(R.string.ok, view -> {
                this.fragment.showWaitingProgress();
                Observable<ApiResponse<Map<String, String>>> request = ApiClient.getInstance().getLandlordApi().addUserCar(this.record.PlateNumber, "", "", 0, 0, 0);
                this.fragment.sendRequest(request, result -> {
                    this.fragment.dismissProgress();
                    ToastUtil.showText("设置成功", this.fragment.getContext());
                }, errorMessage -> {
                    this.fragment.dismissProgress();
                    ToastUtil.showError(errorMessage, this.fragment.getContext());
                });
            });
            dialog.setCancelButton(R.string.cancel, null);
            dialog.show();
        }
    }
}
