/*
 * Loads a brand's car series when its row in the brand list is tapped and hands them to the
 * fragment's series picker. A waiting dialog is shown before the request and dismissed on both the
 * success and the error path, so each outcome closes it. Errors are shown as a toast using the
 * adapter's context.
 */
package com.dorsario.lock.park;

import com.dorsario.component.bean.ApiResponse;
import android.view.View;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.CarBrandBean;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;

import java.util.ArrayList;

import rx.Observable;

class CarBrandClickListener implements View.OnClickListener {
    final CarBrandFragment.BrandListAdapter adapter;
    final CarBrandBean brand;

    CarBrandClickListener(CarBrandFragment.BrandListAdapter adapter, CarBrandBean brand) {
        this.adapter = adapter;
        this.brand = brand;
    }
    @Override
    public void onClick(View v) {
        adapter.fragment.showWaitingProgress();
        Observable<ApiResponse<ArrayList<CarBrandSeriesBean>>> observer = ApiClient.getInstance().getLandlordApi().getCarBrandSeriesList(brand.Id);
        adapter.fragment.sendRequest(observer, seriesBeans -> {
            adapter.fragment.dismissProgress();
            adapter.fragment.showSeriesPicker(seriesBeans);
        }, err -> {
            adapter.fragment.dismissProgress();
            ToastUtil.showError(err, adapter.getContext());
        });
    }
}
