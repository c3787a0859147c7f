/*
 * Hands out one CrashMonitorImpl created with the fetcher; init ignores the context, so
 * getArtifact returns the same object whether or not init ran.
 */
package com.alibaba.doraemon.impl.crash;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "CRASHMONITOR" artifact.
 */
public class CrashMonitorFetcher implements ArtifactFetcher {
    private final CrashMonitorImpl mMonitor = new CrashMonitorImpl();

    @Override
    public void init(Context context) {
    }

    @Override
    public Object getArtifact() {
        return mMonitor;
    }
}
