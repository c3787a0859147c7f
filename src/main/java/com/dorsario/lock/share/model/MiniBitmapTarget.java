package com.dorsario.lock.share.model;

import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.request.a.c_2;
import com.bumptech.glide.request.b.g;
import com.dorsario.lock.share.ShareManager;

class MiniBitmapTarget extends g<b_2> {
    final WxMiniShareModel owner;
    final ShareManager.ShareListener callback;

    MiniBitmapTarget(WxMiniShareModel owner, ShareManager.ShareListener listener) {
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
        if (resource == null) {
            // A null resource sends code 1 with no bitmap. Otherwise the resource is drawn to a
            // bitmap and code 2 is sent to the owner.
            callback.onResult(owner.getBuildShareModel(1, null));
        } else {
            callback.onResult(owner.getBuildShareModel(2, owner.getBitmapFromDrawable(resource)));
        }
    }
}
