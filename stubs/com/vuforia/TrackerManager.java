// Stand-in for the Vuforia AR SDK (com.vuforia), which no registry serves: the members the AR
// screen (community.town.ar) calls. There is no camera image tracking here: trackers and data
// sets keep their state in memory so that the session opens, runs and closes.
package com.vuforia;

import java.util.HashMap;
import java.util.Map;

public class TrackerManager {
    private static final TrackerManager INSTANCE = new TrackerManager();
    private final Map<Integer, Tracker> trackers = new HashMap<>();

    public static TrackerManager getInstance() {
        return INSTANCE;
    }

    /** Null before Vuforia.init, or for a type other than ObjectTracker's. */
    public Tracker initTracker(int type) {
        if (!Vuforia.isInitialized() || type != ObjectTracker.getClassType()) return null;
        Tracker tracker = trackers.get(type);
        if (tracker == null) {
            tracker = new ObjectTracker();
            trackers.put(type, tracker);
        }
        return tracker;
    }

    public Tracker getTracker(int type) {
        return trackers.get(type);
    }

    public boolean deinitTracker(int type) {
        return trackers.remove(type) != null;
    }
}
