package com.alibaba.doraemon.impl.threadpool;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "THREAD" artifact: a new Thread (one task of the shared pool) on every fetch.
 */
public class ThreadFetcher implements ArtifactFetcher {
    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return new ThreadImpl();
    }
}
