/*
 * Loads the village for KeyShareHouseFragment's villageId. It tries UserKeyInfoManager first and
 * falls back to LockDatabase.getVillageWithHouses when that lookup returns null.
 */
package com.dorsario.lock.key;

import android.util.Log;

import app.rx.ThrowingSupplier;

import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.VillageBean;

class VillageInfoCallable implements ThrowingSupplier<VillageBean> {

    final KeyShareHouseFragment owner;

    VillageInfoCallable(KeyShareHouseFragment owner) {
        this.owner = owner;
    }

    @Override
    public VillageBean call() {
        VillageBean villageById = UserKeyInfoManager.getInstance().getVillageById(owner.villageId);
        if (villageById != null) {
            Log.e("getVillageInfo", "call: " + villageById.toString() );
            return villageById;
        } else {
            // Whatever the database call returns, null included, is passed on unchanged;
            // VillageInfoAction backs out of the screen on null.
            LockDatabase lockDatabase = LockDatabase.getInstance();
            return lockDatabase.getVillageWithHouses(owner.villageId);
        }
    }

}
