/*
 * Raw Glide target used by WxShareModel.buildWebPageObject for remote image URLs; it casts the
 * result to Drawable and delivers the owner's web-page message (code 2).
 */
package com.dorsario.lock.share.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorsario.lock.share.ShareManager;

class ShareDrawableTarget extends SimpleTarget {
    final WxShareModel owner;
    final ShareManager.ShareListener callback;

    ShareDrawableTarget(WxShareModel owner, ShareManager.ShareListener listener) {
        super();
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // A null drawable still yields a web-page message, because getWebPageObject falls back to
        // the default thumbnail when given no bitmap.
        Drawable drawable = (Drawable) resource;
        if (drawable == null) {
            callback.onResult(owner.getBuildShareModel(2, null));
        } else {
            callback.onResult(owner.getBuildShareModel(2, owner.getBitmapFromDrawable(drawable)));
        }
    }
}
