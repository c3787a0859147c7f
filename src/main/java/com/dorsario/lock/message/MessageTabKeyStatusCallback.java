package com.dorsario.lock.message;

import com.dorsario.lock.key.event.VillageSelection;

import rx.functions.Action1;

/**
 * The keys changed (VillageSelection), so the projects the user belongs to may have too: reloads them, which
 * decides whether the village and office sections show.
 */
class MessageTabKeyStatusCallback implements Action1<VillageSelection> {

    final MessageTabFragment fragment;

    MessageTabKeyStatusCallback(MessageTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(VillageSelection event) {
        fragment.loadProjects();
    }
}
