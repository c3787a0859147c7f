package com.dorsario.lock.ad;

import com.bumptech.glide.load.c.a.b_2;
import com.bumptech.glide.request.a.c_2;
import com.bumptech.glide.request.b.g;
import com.dorsario.component.views.FixedLayout;

/**
 * Puts the image it receives behind the layout's children as its background; the animation
 * argument is not used.
 */
class BackgroundDrawableTarget extends g<b_2> {
    final TalkAdFragment fragment;
    final FixedLayout layout;

    BackgroundDrawableTarget(TalkAdFragment fragment, FixedLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void a(b_2 drawable, c_2<? super b_2> animation) {
        this.layout.setBackgroundDrawable(drawable);
    }
}
