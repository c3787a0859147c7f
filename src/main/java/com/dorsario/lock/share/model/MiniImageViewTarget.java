package com.dorsario.lock.share.model;

import android.widget.ImageView;

import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.request.b.e;

/**
 * The ka override is empty, so nothing is built or reported from here.
 */
class MiniImageViewTarget extends e<b_2> {
    final WxMiniShareModel owner;

    MiniImageViewTarget(WxMiniShareModel owner, ImageView view) {
        super(view);
        this.owner = owner;
    }

    @Override
    protected void ka(b_2 resource) {

    }
}
