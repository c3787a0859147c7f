/*
 * Keeps one process-wide count of started activities through the activity lifecycle callbacks. The
 * reconnect policy asks isForeground to tell whether the app is in front. init must run before the
 * count means anything, and it registers the shared instance once, however often it is called.
 */
package com.selrovel.protocol.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts started activities, so the reconnect policy knows whether the app is in front.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();
    /**
     * This flag guards against registering twice. Without it, each start would be counted twice.
     */
    private static boolean registered;
    /**
     * This count goes up on each start and down on each stop. It can be read from other threads,
     * so every access is synchronized.
     */
    private int started;

    public static synchronized void init(Application application) {
        // A null application is ignored and leaves the tracker unregistered, so a later call can
        // still register it.
        if (!registered && application != null) {
            application.registerActivityLifecycleCallbacks(INSTANCE);
            registered = true;
        }
    }

    public static ForegroundTracker get() {
        return INSTANCE;
    }

    public synchronized boolean isForeground() {
        return started > 0;
    }

    @Override public synchronized void onActivityStarted(Activity activity) { started++; }
    /**
     * The count is clamped at zero, so a stop without a matching start cannot make it negative.
     * For example, a stop seen before registration leaves the count at 0.
     */
    @Override public synchronized void onActivityStopped(Activity activity) { if (started > 0) started--; }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityResumed(Activity activity) { }
    @Override public void onActivityPaused(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
