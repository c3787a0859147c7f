package com.alibaba.doraemon.impl.image;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "IMAGE" artifact: one ImageMagician for the app, made on first use (it needs LIFECYCLE).
 */
public class ImageMagicianFetcher implements ArtifactFetcher {
    private Context mContext;
    private ImageMagicianImpl mMagician;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public synchronized Object getArtifact() {
        if (mMagician == null) {
            mMagician = new ImageMagicianImpl(mContext);
        }
        return mMagician;
    }
}
