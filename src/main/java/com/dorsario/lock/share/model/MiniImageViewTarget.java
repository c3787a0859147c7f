/*
 * Glide image-view target bound to a WxMiniShareModel; setResource is overridden with an empty
 * body, so a loaded drawable is not placed into the view.
 */
package com.dorsario.lock.share.model;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

class MiniImageViewTarget extends ImageViewTarget<GlideDrawable> {
    final WxMiniShareModel owner;

    MiniImageViewTarget(WxMiniShareModel owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void setResource(GlideDrawable resource) {

    }
}
