/*
 * Rx success action for the house screen: after closing the progress indicator, it stores the
 * loaded village on the fragment.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.key.bean.VillageBean;

import rx.functions.Action1;

class VillageLoadedAction implements Action1<VillageBean> {
    final KeyControlHouseFragment fragment;

    VillageLoadedAction(KeyControlHouseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(VillageBean villageBean) {
        fragment.dismissProgress();
        fragment.village = villageBean;
        // A null village leaves the screen through a back press; otherwise the village name fills
        // the right-hand text of the village row.
        if (fragment.village != null) {
            fragment.villageView.setRightText(fragment.village.name);
        } else {
            fragment.getActivity().onBackPressed();
        }
    }
}
