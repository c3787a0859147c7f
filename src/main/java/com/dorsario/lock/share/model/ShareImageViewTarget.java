/*
 * Glide image-view target handed to ShareFileManager.loadImageInto for local image paths;
 * setResource has an empty body and the target holds no listener.
 */
package com.dorsario.lock.share.model;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

class ShareImageViewTarget extends ImageViewTarget<GlideDrawable> {
    final WxShareModel owner;

    ShareImageViewTarget(WxShareModel owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void setResource(GlideDrawable resource) {

    }
}
