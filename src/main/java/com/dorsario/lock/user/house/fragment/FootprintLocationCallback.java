/*
 * Handles a location result for ReleaseFootprintFragment. A usable fix records the time and a
 * city, district and street address. It then shows either that address or a hidden-position label,
 * depending on the saved preference. Any other result turns the position switch off and shows a
 * toast.
 */
package com.dorsario.lock.user.house.fragment;

import android.text.TextUtils;

import app.common.ui.toast.ToastUtil;

import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

class FootprintLocationCallback implements LocationProvider.LocationCallback {
    final ReleaseFootprintFragment fragment;

    FootprintLocationCallback(ReleaseFootprintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationResult(TerminusLocation terminusLocation, int errorCode) {
        // A success status alone is not enough: city, district and street must all be non-empty,
        // or the result takes the failure path. errorCode is not consulted.
        if (terminusLocation.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS && !TextUtils.isEmpty(terminusLocation.getCity()) && !TextUtils.isEmpty(terminusLocation.getDistrict()) && !TextUtils.isEmpty(terminusLocation.getStreet())) {
            this.fragment.lastLocationTime = System.currentTimeMillis();
            this.fragment.address = terminusLocation.getCity() + terminusLocation.getDistrict() + terminusLocation.getStreet();
            // showPosition becomes 1 when the address is displayed and 0 when the preference hides
            // it.
            if (AppPreferences.isShowLocation(this.fragment.getContext())) {
                this.fragment.showPosition = 1;
                this.fragment.positionItem.setText(this.fragment.address);
                return;
            }
            this.fragment.showPosition = 0;
            this.fragment.positionItem.setText(this.fragment.getString(R.string.not_display_position));
            return;
        }
        // setCheckedImmediately turns the switch off without animation before the failure text and
        // toast.
        this.fragment.positionItem.getSwitch().setCheckedImmediately(false);
        this.fragment.positionItem.setText(this.fragment.getString(R.string.not_display_position));
        ToastUtil.show(this.fragment.getString(R.string.location_failed_please_try_again), this.fragment.getActivity());
    }
}
