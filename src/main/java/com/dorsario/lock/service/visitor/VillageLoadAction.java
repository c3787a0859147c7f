/*
 * Success handler for the village load. It hides the progress indicator and stores the village on
 * the fragment. It backs out of the screen when the village is null.
 */
package com.dorsario.lock.service.visitor;

import com.dorsario.lock.key.bean.VillageBean;

import rx.functions.Action1;

class VillageLoadAction implements Action1<VillageBean> {
    final VisitorTempFragment fragment;

    VillageLoadAction(VisitorTempFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(VillageBean bean) {
        fragment.dismissProgress();
        fragment.villageBean = bean;
        if (fragment.villageBean == null) {
            // A null village backs out, but the method keeps going and still posts the runnable
            // below.
            fragment.getActivity().onBackPressed();
        }
        // Posts the no-op EmptyRunnable to the UI thread.
        fragment.getActivity().runOnUiThread(new EmptyRunnable(this));
    }
}
