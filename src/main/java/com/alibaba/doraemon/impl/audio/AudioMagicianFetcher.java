package com.alibaba.doraemon.impl.audio;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "AUDIO" artifact: one AudioMagician for the app, made on first use (it needs THREAD).
 */
public class AudioMagicianFetcher implements ArtifactFetcher {
    private Context mContext;
    private AudioMagicianImpl mMagician;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public synchronized Object getArtifact() {
        if (mMagician == null) {
            mMagician = new AudioMagicianImpl(mContext);
        }
        return mMagician;
    }
}
