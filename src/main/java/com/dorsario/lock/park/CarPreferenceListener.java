/*
 * Keeps the parking screen's plate label in step with the stored car list. Whenever the my_car
 * preference changes, the stored JSON is parsed into a list of CarBean. The fragment's
 * carLicenseView then shows the first plate, or a not-registered text and background when no car
 * is stored.
 */
package com.dorsario.lock.park;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.park.bean.CarBean;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.util.List;

class CarPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final ParkingFragment fragment;

    CarPreferenceListener(ParkingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (TextUtils.equals(key, "my_car")) {
            List<CarBean> list = GsonHolder.getDefault().fromJson(
                AppPreferences.getMyCar(fragment.getActivity()),
                new CarListTypeToken(this).getType());

            // Only the first car is shown; a null result and an empty list both lead to the
            // not-registered state.
            if (list != null && list.size() > 0) {
                fragment.carLicenseView.setText(list.get(0).PlateNumber);
                fragment.carLicenseView.setBackgroundResource(R.drawable.park_has_license_bg);
            } else {
                fragment.carLicenseView.setText(R.string.vehicle_not_registered);
                fragment.carLicenseView.setBackgroundResource(R.drawable.park_no_license_bg);
            }
        }
    }
}
