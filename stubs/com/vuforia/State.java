// Stand-in for the Vuforia AR SDK (com.vuforia), which no registry serves: the members the AR
// screen (community.town.ar) calls. There is no camera image tracking here: trackers and data
// sets keep their state in memory so that the session opens, runs and closes.
package com.vuforia;

/** One frame's tracking state; the stand-in tracks nothing, so it holds no results. */
public class State {
    public int getNumTrackableResults() {
        return 0;
    }
}
