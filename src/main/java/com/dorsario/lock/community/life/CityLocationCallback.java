/*
 * Handles a location result for CityChooseFragment. A successful fix with a non-empty city clears
 * the fragment's locating flag and caches the city under the TerminusLocation class name plus
 * "_key". It then writes the city into mCityName, the location label and the selected project. Any
 * other result puts a relocate prompt in the label and shows a failure toast; errorCode is not
 * read.
 */
package com.dorsario.lock.community.life;

import android.text.TextUtils;

import app.common.ui.toast.ToastUtil;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.tjjrj.R;

class CityLocationCallback implements LocationProvider.LocationCallback {
    final CityChooseFragment fragment;

    CityLocationCallback(CityChooseFragment cityChooseFragment) {
        this.fragment = cityChooseFragment;
    }

    @Override
    public void onLocationResult(TerminusLocation location, int errorCode) {
        if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS
                && !TextUtils.isEmpty(location.getCity())) {

            this.fragment.locating = false;
            CacheManager.getDefault().put(TerminusLocation.class.getName() + "_key",
                    location.getCity());
            this.fragment.mCityName = location.getCity();
            this.fragment.locationCityView.setText(this.fragment.mCityName);
            this.fragment.selectedProject.cityName = this.fragment.mCityName;
        } else {
            this.fragment.locationCityView.setText(this.fragment.getString(R.string.community_re_location));
            ToastUtil.show(this.fragment.getString(R.string.location_failed_please_try_again),
                    this.fragment.getActivity());
        }
    }
}
