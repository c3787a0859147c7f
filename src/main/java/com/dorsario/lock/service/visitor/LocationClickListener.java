/*
 * Row-tap handler in the area list that opens the sub-location screen for a community with
 * children. It resets the shared path cache to this community as its root and passes a copy of the
 * current picks, or no picks when the tapped community is not the current one.
 */
package com.dorsario.lock.service.visitor;

import android.view.View;

import com.dorsario.lock.service.visitor.bean.LocationBean;
import com.dorsario.lock.service.visitor.cache.VisitorCache;
import com.dorsario.lock.service.visitor.util.LocationUtil;

import java.util.List;

class LocationClickListener implements View.OnClickListener {
    final LocationBean data;
    final AreaBinder binder;

    LocationClickListener(AreaBinder binder, LocationBean bean) {
        this.binder = binder;
        data = bean;
    }

    @Override
    public void onClick(View view) {
        // Rows whose HasChild is not "1" ignore the tap.
        if (data.HasChild.equals("1")) {
            VisitorCache.selectedLocations.clear();
            VisitorCache.selectedLocations.add(data);

            // A copy is passed, so the next screen can change its list without touching the
            // activity's selectedLocations.
            final List<LocationBean> locations = LocationUtil.cloneLocations(binder.activity.selectedLocations);
            // With no current community (null), the copied picks are kept.
            if (binder.activity.communityName != null && !binder.activity.communityName.equals(data.Id)) {
                locations.clear();
            }
            // The community Id is passed for both id arguments.
            LocationListActivity.startLocationList(binder.activity.getApplicationContext(), data.Id, data.Id, locations);
        }
    }
}
