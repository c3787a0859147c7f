package com.alibaba.doraemon.lifecycle;

/**
 * The "LIFECYCLE" artifact: activity callbacks and foreground/background changes of the app.
 */
public interface LifecycleMonitor {
    void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks);

    void registerAppStateListener(APPStateListener listener);

    void unregisterAppStateListener(APPStateListener listener);
}
