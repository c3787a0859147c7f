package com.alibaba.doraemon.lifecycle;

/**
 * Told when the app's first activity starts (foreground) and its last one stops (background).
 */
public interface APPStateListener {
    void onEnterForeground();

    void onEnterBackground();
}
