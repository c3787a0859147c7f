/*
 * Rx success action for the visitor share screen: it closes the progress indicator, stores the
 * village and leaves the screen if the village is null.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.key.bean.VillageBean;

import rx.functions.Action1;

class VisitorVillageLoadAction implements Action1<VillageBean> {
    final KeyShareToVistorFragment fragment;

    VisitorVillageLoadAction(KeyShareToVistorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(VillageBean villageBean) {
        fragment.dismissProgress();
        fragment.village = villageBean;
        if (fragment.village == null) {
            fragment.getActivity().onBackPressed();
            return;
        }
        // The label update is posted to the UI thread through VillageNameUpdater, which also reads
        // the fragment's house, so house must already be set by then.
        fragment.getActivity().runOnUiThread(new VillageNameUpdater(this));
    }
}
