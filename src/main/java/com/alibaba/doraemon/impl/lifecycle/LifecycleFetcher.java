/*
 * Builds the lifecycle monitor in init, casting the application context to Application;
 * getArtifact returns null until init has run.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Application;
import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * The "LIFECYCLE" artifact, watching the application the context belongs to.
 */
public class LifecycleFetcher implements ArtifactFetcher {
    private LifecycleMonitorImpl mMonitor;

    @Override
    public void init(Context context) {
        mMonitor = new LifecycleMonitorImpl((Application) context.getApplicationContext());
    }

    @Override
    public Object getArtifact() {
        return mMonitor;
    }
}
