/*
 * Rx error handler for KeyShareHouseFragment: on any throwable it hides the progress indicator,
 * then calls the activity's onBackPressed.
 */
package com.dorsario.lock.key;

import rx.functions.Action1;

class ErrorAction implements Action1<Throwable> {

    final KeyShareHouseFragment owner;

    ErrorAction(KeyShareHouseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Throwable throwable) {
        owner.dismissProgress();
        owner.getActivity().onBackPressed();
    }
}
