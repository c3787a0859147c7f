/*
 * Reacts to a VillageManager load. On success it resets the owning fragment's village choice and
 * reloads the list into the adapter. Both outcomes then refresh the icon and title views.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.dorsario.lock.community.ServiceFragment;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.util2.VillageManager;

class ServiceLoadCallback implements VillageManager.LoadCallback {
    final VillageManager manager;
    final ImageView iconView;
    final TextView titleView;
    final VillageListAdapter adapter;

    ServiceLoadCallback(VillageListAdapter adapter, VillageManager manager, ImageView iconView, TextView titleView) {
        this.adapter = adapter;
        this.manager = manager;
        this.iconView = iconView;
        this.titleView = titleView;
    }

    @Override
    public void onSuccess() {
        // Only ServiceFragment and HomeServiceFragment get the reset and reload; for any other
        // fragment only the views refresh.
        if (adapter.mFragment instanceof ServiceFragment) {
            ((ServiceFragment) adapter.mFragment).clearVillageSelection();
            ((ServiceFragment) adapter.mFragment).loadVillageList(adapter);
        } else if (adapter.mFragment instanceof HomeServiceFragment) {
            ((HomeServiceFragment) adapter.mFragment).clearVillagePreferences();
            ((HomeServiceFragment) adapter.mFragment).loadVillageList(adapter);
        }
        // The views refresh after the reload calls; onComplete does the same without touching the
        // list.
        manager.updateViews(iconView, titleView);
    }

    @Override
    public void onComplete() {
        manager.updateViews(iconView, titleView);
    }
}
