package com.alibaba.doraemon.image;

import android.view.View;

/**
 * Image loading events; container is null when no view waits for the url.
 */
public interface ImageEventListener {
    void onError(int errno, String error, String url, View container);

    void onDownloadProgressListener(View container, int progress, String url);

    /**
     * extra is the display mode for view states, the byte size for memory cache states.
     */
    void onImageProcessListener(int state, View container, String url, long extra);

    void onMemoryOverflow(long current, long max, String[] urls);
}
