/*
 * Glide target that, once the drawable is ready, sets it as the background of the given
 * FixedLayout; the TalkAdFragment it holds is not touched in this callback.
 */
package com.dorsario.lock.ad;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorsario.component.views.FixedLayout;

class BackgroundDrawableTarget extends SimpleTarget<GlideDrawable> {
    final TalkAdFragment fragment;
    final FixedLayout layout;

    BackgroundDrawableTarget(TalkAdFragment fragment, FixedLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> animation) {
        this.layout.setBackgroundDrawable(drawable);
    }
}
