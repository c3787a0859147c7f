/*
 * An RxJava Action1 error handler whose call swallows any Throwable without reporting it.
 */
package com.dorsario.lock.message.fragments;

import rx.functions.Action1;

class IgnoreErrorAction implements Action1<Throwable> {

    final SystemMessageFragment owner;

    IgnoreErrorAction(SystemMessageFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void call(Throwable throwable) {
    }
}
