/*
 * Rx success handler for the village lookup. It hides the progress indicator and stores the result
 * on KeyShareHouseFragment, then backs out of the screen if the result is null.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.key.bean.VillageBean;

import rx.functions.Action1;

class VillageInfoAction implements Action1<VillageBean> {

    final KeyShareHouseFragment owner;

    VillageInfoAction(KeyShareHouseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(VillageBean villageBean) {
        owner.dismissProgress();
        owner.village = villageBean;
        if (owner.village == null) {
            owner.getActivity().onBackPressed();
        }
    }

}
