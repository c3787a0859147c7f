/*
 * Returns the series chosen in the wheel picker to whoever started the brand screen. It sends it
 * as a CarBrandSeriesBean under the extra "CarBrand" with RESULT_OK, then closes the activity.
 */
package com.dorsario.lock.park;

import android.app.Activity;
import android.content.Intent;

import com.dorsario.component.pickerview.wheel.WheelView;
import com.dorsario.lock.park.bean.CarBrandSeriesBean;

import java.util.List;

class CarBrandSelectListener implements WheelView.OnItemSelectedListener {
    final CarBrandFragment fragment;

    CarBrandSelectListener(CarBrandFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemSelected(List result) {
        // Only the first selected item is read, so the list must be non-empty and hold a
        // CarBrandSeriesBean there, or the get or the cast throws.
        CarBrandSeriesBean model = (CarBrandSeriesBean) result.get(0);
        Intent data = new Intent();
        data.putExtra("CarBrand", model);
        fragment.getActivity().setResult(Activity.RESULT_OK, data);
        fragment.getActivity().finish();
    }
}
