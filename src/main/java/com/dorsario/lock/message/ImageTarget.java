package com.dorsario.lock.message;

import com.bumptech.glide.request.a.c_2;
import com.bumptech.glide.request.b.g;

class ImageTarget extends g {
    final com.dorsario.lock.message.MessageSyncManager syncManager;

    ImageTarget(com.dorsario.lock.message.MessageSyncManager p_1) {
        super();
        this.syncManager = p_1;
    }

    /**
     * Both arguments are ignored; a delivered result causes no action.
     */
    public void a(Object p_1, c_2 p_2) {
    }
}
