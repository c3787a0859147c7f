/*
 * Glide target that turns a finished drawable load into a share result from its WxMiniShareModel
 * owner and hands it to the listener given at construction.
 */
package com.dorsario.lock.share.model;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorsario.lock.share.ShareManager;

class MiniBitmapTarget extends SimpleTarget<GlideDrawable> {
    final WxMiniShareModel owner;
    final ShareManager.ShareListener callback;

    MiniBitmapTarget(WxMiniShareModel owner, ShareManager.ShareListener listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // A null resource goes to the owner with request code 1 and no bitmap; otherwise the
        // drawable is rasterised by the owner and sent with code 2.
        if (resource == null) {
            callback.onResult(owner.getBuildShareModel(1, null));
        } else {
            callback.onResult(owner.getBuildShareModel(2, owner.getBitmapFromDrawable(resource)));
        }
    }
}
