/*
 * Rx error handler for the visitor share screen: for any throwable it closes the progress
 * indicator and triggers the activity's back press.
 */
package com.dorsario.lock.key;

import rx.functions.Action1;

class VisitorLoadErrorAction implements Action1<Throwable> {
    final KeyShareToVistorFragment fragment;

    VisitorLoadErrorAction(KeyShareToVistorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        fragment.dismissProgress();
        fragment.getActivity().onBackPressed();
    }
}
