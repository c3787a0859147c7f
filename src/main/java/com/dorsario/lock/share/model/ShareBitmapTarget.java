/*
 * Glide target used by WxShareModel.buildImageObject for remote image URLs: once the drawable
 * loads, it builds a WeChat media message through the owner and delivers it to the listener.
 */
package com.dorsario.lock.share.model;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorsario.lock.share.ShareManager;

class ShareBitmapTarget extends SimpleTarget<GlideDrawable> {
    final WxShareModel owner;
    final ShareManager.ShareListener callback;

    ShareBitmapTarget(WxShareModel owner, ShareManager.ShareListener listener) {
        super();
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // Null takes code 1, an image message with the default thumbnail; a drawable is rasterised
        // and sent with code 2, which builds the web-page message.
        if (resource == null) {
            callback.onResult(owner.getBuildShareModel(1, null));
        } else {
            callback.onResult(owner.getBuildShareModel(2, owner.getBitmapFromDrawable(resource)));
        }
    }
}
