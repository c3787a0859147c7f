/*
 * A Glide target that sizes a single grid image from its drawable's shape before showing it. Very
 * tall images get a fixed tall box and wide ones a wider, shorter box. All others keep their
 * aspect ratio at half width.
 */
package com.dorsario.lock.user.house.view;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ImageLoadTarget extends SimpleTarget {
    final MyGridLayout gridLayout;
    final int maxWidth;
    final RatioImageView imageView;

    ImageLoadTarget(MyGridLayout layout, int maxWidth, RatioImageView view) {
        this.gridLayout = layout;
        this.maxWidth = maxWidth;
        this.imageView = view;
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation animation) {
        Drawable result = (Drawable) resource;
        int dw = result.getMinimumWidth();
        int dh = result.getMinimumHeight();
        int width = 0;
        int height = 0;
        // With maxWidth 900, an image taller than 3:1 gives 450 x 750, one wider than tall gives
        // 600 x 400, and a 100 x 200 image gives 450 x 900.
        if (dh > dw * 3) {
            width = this.maxWidth / 2;
            height = (width * 5) / 3;
        } else if (dh < dw) {
            width = (this.maxWidth * 2) / 3;
            height = (width * 2) / 3;
        } else {
            width = this.maxWidth / 2;
            height = (width * dh) / dw;
        }
        // setViewSize also sets the grid's own height to this image height.
        this.gridLayout.setViewSize(this.imageView, width, height);
        this.imageView.setImageDrawable(result);
    }
}
