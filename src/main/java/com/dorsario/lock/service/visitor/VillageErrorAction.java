/*
 * Failure handler for the village load: it hides the progress indicator and leaves the screen
 * through a back press.
 */
package com.dorsario.lock.service.visitor;

import rx.functions.Action1;

class VillageErrorAction implements Action1<Throwable> {
    final VisitorTempFragment fragment;

    VillageErrorAction(VisitorTempFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable e) {
        fragment.dismissProgress();
        fragment.getActivity().onBackPressed();
    }
}
