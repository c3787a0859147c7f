// Stand-in for the Vuforia AR SDK (com.vuforia), which no registry serves: the members the AR
// screen (community.town.ar) calls. There is no camera image tracking here: trackers and data
// sets keep their state in memory so that the session opens, runs and closes.
package com.vuforia;

import java.util.ArrayList;
import java.util.List;

public class ObjectTracker extends Tracker {
    private final List<DataSet> dataSets = new ArrayList<>();
    private DataSet active;

    public static int getClassType() {
        return 1;
    }

    public DataSet createDataSet() {
        DataSet dataSet = new DataSet();
        dataSets.add(dataSet);
        return dataSet;
    }

    public boolean activateDataSet(DataSet dataSet) {
        if (!dataSets.contains(dataSet) || !dataSet.loaded) return false;
        active = dataSet;
        return true;
    }

    public boolean deactivateDataSet(DataSet dataSet) {
        if (active != dataSet) return false;
        active = null;
        return true;
    }

    public DataSet getActiveDataSet() {
        return active;
    }

    public boolean destroyDataSet(DataSet dataSet) {
        if (active == dataSet) return false;
        return dataSets.remove(dataSet);
    }
}
