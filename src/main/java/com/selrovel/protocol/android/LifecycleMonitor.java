package com.selrovel.protocol.android;

import android.app.Application;

/**
 * Starts watching the app's activities once LWP is initialised.
 */
public class LifecycleMonitor {
    public static void register(Application application) {
        ForegroundTracker.init(application);
    }
}
