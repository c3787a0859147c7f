/*
 * Click handler for a village row that forwards the village to the fragment type owning the
 * adapter, if the village qualifies.
 */
package com.dorsario.lock.adapter.commonadapter;

import android.view.View;

import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.service.visitor.VisitorHomeFragment;

class VillageClickListener implements View.OnClickListener {
    final VillageBean village;
    final VillageListAdapter adapter;

    VillageClickListener(VillageListAdapter adapter, VillageBean village) {
        this.adapter = adapter;
        this.village = village;
    }

    @Override
    public void onClick(View v) {
        // HomeServiceFragment selects a village that has no house to choose: a smart office, or
        // isSmartOffice 0 with an empty houses list, which must then be non-null.
        if (adapter.mFragment instanceof HomeServiceFragment && (village.isSmartOffice == 1 || (village.isSmartOffice == 0 && village.houses.size() == 0))) {
            ((HomeServiceFragment)adapter.mFragment).selectVillageChoice(village, null);
        }
        if(adapter.mFragment instanceof VisitorHomeFragment && (village.keyBean != null || village.isSmartOffice == 1)) {//楼宇小区或有钥匙才可以点击
            ((VisitorHomeFragment)adapter.mFragment).refreshContent(village ,null, village.keyBean);
        }
    }
}
