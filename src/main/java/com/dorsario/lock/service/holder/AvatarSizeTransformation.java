/*
 * Glide bitmap transformation for avatar heads in HorizontalListViewHolder. It scales each decoded
 * bitmap to a square whose edge is twice the given size. It ignores the requested output
 * dimensions and the source aspect ratio. HorizontalListViewHolder chains it before a
 * rounded-corners transformation.
 */
package com.dorsario.lock.service.holder;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

class AvatarSizeTransformation extends BitmapTransformation {
    final HorizontalListViewHolder.HorizontalItemViewHolder owner;
    /**
     * Size in pixels as the caller passes it; the output edge is double this value.
     */
    final int size;

    AvatarSizeTransformation(HorizontalListViewHolder.HorizontalItemViewHolder horizontalItemViewHolder, Context context, int size) {
        super(context);
        this.owner = horizontalItemViewHolder;
        this.size = size;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // A square edge of size * 2 replaces outWidth and outHeight, so a non-square source is
        // stretched; with size 60 the result is 120 by 120. Filtering is off, so the scaling is
        // not smoothed.
        return Bitmap.createScaledBitmap(bitmap, this.size * 2, this.size * 2, false);
    }

    @Override
    public String getId() {
        // The text says 40dp because HorizontalListViewHolder passes a 20dp size, which transform
        // doubles.
        return "transform bitmap to 40dp*40dp";
    }
}
