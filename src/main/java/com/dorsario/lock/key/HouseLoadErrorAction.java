/*
 * Rx error handler for the house key control screen: for any throwable it closes the progress
 * indicator and triggers the activity's back press.
 */
package com.dorsario.lock.key;

import rx.functions.Action1;

class HouseLoadErrorAction implements Action1<Throwable> {
    final KeyControlHouseFragment fragment;

    HouseLoadErrorAction(KeyControlHouseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        fragment.dismissProgress();
        fragment.getActivity().onBackPressed();
    }
}
