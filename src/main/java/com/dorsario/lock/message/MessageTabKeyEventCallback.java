package com.dorsario.lock.message;

import com.dorsario.lock.key.event.PendingCount;

import rx.functions.Action1;

/**
 * The keys changed (PendingCount), so the projects the user belongs to may have too: reloads them, which
 * decides whether the village and office sections show.
 */
class MessageTabKeyEventCallback implements Action1<PendingCount> {

    final MessageTabFragment fragment;

    MessageTabKeyEventCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(PendingCount event) {
        fragment.loadProjects();
    }
}
