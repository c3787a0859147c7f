/*
 * Supplies the village for the fragment's villageId. It looks in the in-memory user key info first
 * and, if that has nothing, asks the lock database for the village with its houses.
 */
package com.dorsario.lock.key;

import android.util.Log;

import app.rx.ThrowingSupplier;

import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.VillageBean;

class HouseVillageFetcher implements ThrowingSupplier<VillageBean> {
    final KeyControlHouseFragment fragment;

    HouseVillageFetcher(KeyControlHouseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public VillageBean call() {
        VillageBean villageBean = UserKeyInfoManager.getInstance().getVillageById(fragment.villageId);
        // A cached hit is logged at error level and returned without touching the database.
        if (villageBean != null) {
            Log.e("getVillageInfo", "call: " + villageBean.toString());
            return villageBean;
        }
        // Reached only on a cache miss; the database result is returned with no further check.
        return LockDatabase.getInstance().getVillageWithHouses(fragment.villageId);
    }
}
