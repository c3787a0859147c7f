/*
 * Submit handler for VerifyCarInfoFragment. It requires a 17-character VIN, then sends an edit
 * that keeps the car's plate, colour and brand but replaces the engine number and VIN with the
 * entered values. On success it shows a toast, sets RESULT_OK and finishes.
 */
package com.dorsario.lock.park;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.view.View;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import rx.Observable;

class VerifyClickListener
        implements View.OnClickListener {
    final VerifyCarInfoFragment fragment;

    VerifyClickListener(VerifyCarInfoFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        String engineNumber = this.fragment.engineNumberInput.getText().toString().trim();
        String vin = this.fragment.vinInput.getText().toString().trim();
        // Only the VIN length is checked, so the engine number may be empty.
        if (vin.length() != 17) {
            ToastUtil.showText(this.fragment.getString(R.string.please_enter_the_correct_frame_number), this.fragment.getContext());
            return;
        }
        this.fragment.showWaitingProgress();
        Observable<ApiResponse<String>> request = ApiClient.getInstance().getLandlordApi().editUserCar(this.fragment.carInfo.Id, this.fragment.carInfo.PlateNumber, engineNumber, vin, this.fragment.carInfo.Color, this.fragment.carInfo.CarBrandId, this.fragment.carInfo.CarBrandFactoryId);
        this.fragment.sendRequest(request, result -> {
            this.fragment.dismissProgress();
            ToastUtil.showText(this.fragment.getString(R.string.verify_success), this.fragment.getActivity());
            this.fragment.getActivity().setResult(Activity.RESULT_OK);
            this.fragment.getActivity().finish();
        }, error -> {
            this.fragment.dismissProgress();
            ToastUtil.showText(this.fragment.getString(R.string.verify_fair), this.fragment.getActivity());
        });
    }
}
