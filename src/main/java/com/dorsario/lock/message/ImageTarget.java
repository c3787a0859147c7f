/*
 * Glide target for a drawable whose onResourceReady callback is empty, so an image loaded into it
 * completes without being shown or kept. It only holds a reference to the sync manager.
 */
package com.dorsario.lock.message;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ImageTarget extends SimpleTarget<GlideDrawable> {
    final com.dorsario.lock.message.MessageSyncManager syncManager;

    ImageTarget(com.dorsario.lock.message.MessageSyncManager syncManager) {
        super();
        this.syncManager = syncManager;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
    }
}
