/*
 * Supplier that loads the village for the fragment's villageId. It looks in the in-memory key-info
 * manager first and falls back to the local database.
 */
package com.dorsario.lock.service.visitor;

import android.util.Log;

import app.rx.ThrowingSupplier;

import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.VillageBean;

class VillageCallable implements ThrowingSupplier<VillageBean> {
    final VisitorTempFragment fragment;

    VillageCallable(VisitorTempFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public VillageBean call() {
        // A hit here is logged at error level and returned, and the database is not read.
        VillageBean bean = UserKeyInfoManager.getInstance().getVillageById(fragment.villageId);
        if (bean != null) {
            Log.e("getVillageInfo", "call: " + bean.toString());
            return bean;
        } else {
            // Fallback for a village the manager does not hold; its result is returned as is, and
            // the load action below treats null as a failure.
            return LockDatabase.getInstance().getVillageWithHouses(fragment.villageId);
        }
    }
}
