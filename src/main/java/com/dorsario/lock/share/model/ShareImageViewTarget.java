package com.dorsario.lock.share.model;

import android.widget.ImageView;

import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.request.b.e;

/**
 * The ka override is empty, so a load delivered here never reaches a ShareListener.
 */
class ShareImageViewTarget extends e<b_2> {
    final WxShareModel owner;

    ShareImageViewTarget(WxShareModel owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void ka(b_2 resource) {

    }
}
