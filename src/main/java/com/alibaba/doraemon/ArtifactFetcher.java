package com.alibaba.doraemon;

import android.content.Context;

/**
 * Creates one component for Doraemon. init runs once, with the application context, before the
 * fetcher is registered; getArtifact is called for every Doraemon.getArtifact of its name.
 */
public interface ArtifactFetcher {
    void init(Context context);

    Object getArtifact();
}
