package com.dorsario.lock.message;

import app.util.AppLogger;

import rx.functions.Action1;

/**
 * Logs a failed request for the office message counts; the items keep what they show.
 */
class StatErrorLogger implements Action1<Throwable> {

    final MessageTabFragment fragment;

    StatErrorLogger(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        AppLogger.w("MessageTabFragment", "office message counts: " + throwable);
    }
}
