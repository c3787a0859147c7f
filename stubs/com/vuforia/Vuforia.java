// Stand-in for the Vuforia AR SDK (com.vuforia), which no registry serves: the members the AR
// screen (community.town.ar) calls. There is no camera image tracking here: trackers and data
// sets keep their state in memory so that the session opens, runs and closes.
package com.vuforia;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Vuforia {
    public static final int GL_20 = 1;
    static Context context;
    static boolean initialized;
    static final Map<Integer, Integer> hints = new HashMap<>();

    public static final class HINT {
        public static final int HINT_MAX_SIMULTANEOUS_IMAGE_TARGETS = 0;
        public static final int HINT_MAX_SIMULTANEOUS_OBJECT_TARGETS = 1;
    }

    public static void setInitParameters(Activity activity, int flags) {
        context = activity.getApplicationContext();
    }

    /** Returns the init progress: 100 once done, -1 without init parameters. */
    public static int init() {
        if (context == null) return -1;
        initialized = true;
        return 100;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void deinit() {
        initialized = false;
        hints.clear();
    }

    public static boolean requiresAlpha() {
        return false;
    }

    public static boolean setHint(int hint, int value) {
        if (!initialized) return false;
        hints.put(hint, value);
        return true;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onSurfaceCreated() {
    }

    public static void onSurfaceChanged(int width, int height) {
    }
}
