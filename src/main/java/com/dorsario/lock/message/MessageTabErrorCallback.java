package com.dorsario.lock.message;

import rx.functions.Action1;

/**
 * The projects could not be loaded: the sections keep the flags stored from the last load.
 */
class MessageTabErrorCallback implements Action1<Throwable> {

    final MessageTabFragment fragment;

    MessageTabErrorCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Throwable throwable) {
        fragment.updateSectionVisibility(false);
    }
}
