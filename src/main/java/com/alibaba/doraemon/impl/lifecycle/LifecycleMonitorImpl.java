/*
 * One instance registers itself with the application at construction and forwards each activity
 * callback to its copy-on-write lists, so callbacks and listeners can be added or removed while an
 * event is being dispatched. Foreground and background are derived from a running count of started
 * activities rather than from any single activity.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the application's activity callbacks on to the registered callbacks, and tells the app
 * state listeners when the first activity starts (foreground) and the last one stops
 * (background).
 */
public class LifecycleMonitorImpl implements LifecycleMonitor, Application.ActivityLifecycleCallbacks {
    private final List<ActivityLifecycleCallbacksCompat> mCallbacks =
            new CopyOnWriteArrayList<ActivityLifecycleCallbacksCompat>();
    private final List<APPStateListener> mStateListeners = new CopyOnWriteArrayList<APPStateListener>();
    /**
     * Activities started and not yet stopped; it is changed only inside the lifecycle callbacks,
     * which Android delivers on the main thread.
     */
    private int mStarted;

    public LifecycleMonitorImpl(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        // Null and a callbacks object already present are ignored, so each registered object hears
        // an event once.
        if (callbacks != null && !mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
    }

    @Override
    public void unregisterActivityLifecycleCallbacks(ActivityLifecycleCallbacksCompat callbacks) {
        mCallbacks.remove(callbacks);
    }

    @Override
    public void registerAppStateListener(APPStateListener listener) {
        // Same rule as for callbacks: null and duplicates are ignored.
        if (listener != null && !mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    @Override
    public void unregisterAppStateListener(APPStateListener listener) {
        mStateListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so listeners fire only on the 0 to 1 step; starting a second activity
        // while one is started stays silent. Foreground is announced before the start is
        // forwarded.
        if (mStarted++ == 0) {
            for (APPStateListener l : mStateListeners) {
                l.onEnterForeground();
            }
        }
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The stop is forwarded before background is announced, the reverse of the start order.
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityStopped(activity);
        }
        // The guard keeps the count from going below zero when a stop arrives without a counted
        // start, such as for an activity started before this monitor registered; background fires
        // only on the 1 to 0 step.
        if (mStarted > 0 && --mStarted == 0) {
            for (APPStateListener l : mStateListeners) {
                l.onEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (ActivityLifecycleCallbacksCompat c : mCallbacks) {
            c.onActivityDestroyed(activity);
        }
    }
}
