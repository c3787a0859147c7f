package com.dorsario.lock.share.model;

import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.request.a.c_2;
import com.bumptech.glide.request.b.g;
import com.dorsario.lock.share.ShareManager;

class ShareBitmapTarget extends g<b_2> {
    final WxShareModel owner;
    final ShareManager.ShareListener callback;

    ShareBitmapTarget(WxShareModel owner, ShareManager.ShareListener listener) {
        super();
        this.owner = owner;
        this.callback = listener;
    }

    @Override
    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
        // A null resource builds an image message with the default thumbnail. Otherwise the
        // resource is drawn to a bitmap and a webpage message is built.
        if (resource == null) {
            callback.onResult(owner.getBuildShareModel(1, null));
        } else {
            callback.onResult(owner.getBuildShareModel(2, owner.getBitmapFromDrawable(resource)));
        }
    }
}
