package com.dorsario.lock.message;

import app.util.AppLogger;

import rx.functions.Action1;

/**
 * Logs a failed request for the village notices; the items keep what they show.
 */
class NoticeErrorLogger implements Action1<Throwable> {

    final MessageTabFragment fragment;

    NoticeErrorLogger(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        AppLogger.w("MessageTabFragment", "village notices: " + throwable);
    }
}
