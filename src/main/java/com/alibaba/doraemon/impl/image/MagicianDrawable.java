package com.alibaba.doraemon.impl.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.view.View;

/**
 * What the image loader puts into a view: the hired bitmap drawable, bound to its url and display
 * mode. recycle() gives the bitmap back to the memory cache and shows nothing any more;
 * flushImg2Cache() gives it back but keeps showing it (the view's activity stopped).
 */
public class MagicianDrawable extends DrawableWrapper {
    private String mUrl;
    private int mDisplayMode;
    private ImageMagicianImpl mMagician;
    private Drawable mOld;
    private View mContainer;
    private boolean mRecycled;
    private boolean mFlushed;

    private MagicianDrawable(Drawable drawable) {
        super(drawable);
    }

    /**
     * old is the drawable the view had before (kept, not shown); container the view.
     */
    public static MagicianDrawable obtain(Drawable drawable, String url, ImageMagicianImpl magician, Drawable old,
            View container, int displayMode) {
        MagicianDrawable d = new MagicianDrawable(drawable);
        d.mUrl = url;
        d.mMagician = magician;
        d.mOld = old;
        d.mContainer = container;
        d.mDisplayMode = displayMode;
        return d;
    }

    public String getBindedUrl() {
        return mUrl;
    }

    public Bitmap getBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    public int getByteCount() {
        Bitmap b = getBitmap();
        return b == null ? 0 : b.getByteCount();
    }

    public boolean isRecycled() {
        return mRecycled;
    }

    private void release() {
        if (!mFlushed && getDrawable() instanceof BitmapDrawable) {
            mMagician.releaseDrawable(mUrl, mDisplayMode, (BitmapDrawable) getDrawable());
        }
        mFlushed = true;
    }

    public void flushImg2Cache() {
        if (!mRecycled) {
            release();
        }
    }

    public void recycle() {
        if (mRecycled) {
            return;
        }
        release();
        mRecycled = true;
        mContainer = null;
        mOld = null;
        setDrawable(null);
    }
}
