package com.dorsario.lock.message;

import com.dorsario.lock.key.event.RetryCounter;

import rx.functions.Action1;

/**
 * The keys changed (RetryCounter), so the projects the user belongs to may have too: reloads them, which
 * decides whether the village and office sections show.
 */
class MessageTabKeyChangeCallback implements Action1<RetryCounter> {

    final MessageTabFragment fragment;

    MessageTabKeyChangeCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(RetryCounter event) {
        fragment.loadProjects();
    }
}
