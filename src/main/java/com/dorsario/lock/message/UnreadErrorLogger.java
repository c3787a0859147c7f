package com.dorsario.lock.message;

import app.util.AppLogger;

import rx.functions.Action1;

/**
 * Logs a failed request for the unread announcement info; the items keep what they show.
 */
class UnreadErrorLogger implements Action1<Throwable> {

    final MessageTabFragment fragment;

    UnreadErrorLogger(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        AppLogger.w("MessageTabFragment", "unread announcement info: " + throwable);
    }
}
