package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * A Cache artifact ("CACHE", "AUDIOCACHE", "IMAGECACHE", "REQDEFCACHE", "REQTTMPCACHE"): each
 * name has its own fetcher and so its own cache, whose user sets its folder.
 */
public class CacheFetcher implements ArtifactFetcher {
    private CacheImpl mCache;

    @Override
    public void init(Context context) {
        mCache = new CacheImpl(context);
    }

    @Override
    public Object getArtifact() {
        return mCache;
    }
}
