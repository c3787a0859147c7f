package com.alibaba.doraemon.audio;

/**
 * Playback callbacks, all on the main thread. States: 1 prepared, 2 stopped, 3 paused, 5 resumed,
 * 6 completed. Errors: 1 io, 2 internal, 3 player, 4 download, 5 missing file.
 */
public interface OnPlayListener {
    void onPlayErrorListener(String url, int what, String err);

    void onPlayStateListener(String url, int state);

    void onProgressListener(String url, int position, int duration);

    void onRequestStart(String url);

    void onRequestFinsh(String url, int length);
}
