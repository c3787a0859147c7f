/*
 * Raw (untyped) Glide target that casts the loaded resource to Drawable and passes the owner's
 * share result for request code 2 to the listener.
 */
package com.dorsario.lock.share.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorsario.lock.share.ShareManager;

class MiniDrawableTarget extends SimpleTarget {
    final WxMiniShareModel owner;
    final ShareManager.ShareListener callback;

    MiniDrawableTarget(WxMiniShareModel owner, ShareManager.ShareListener listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // The cast accepts any Drawable subclass; both branches use code 2 and differ only in
        // whether a rasterised bitmap or null is passed.
        Drawable drawable = (Drawable) resource;
        if (drawable == null) {
            callback.onResult(owner.getBuildShareModel(2, null));
        } else {
            callback.onResult(owner.getBuildShareModel(2, owner.getBitmapFromDrawable(drawable)));
        }
    }
}
