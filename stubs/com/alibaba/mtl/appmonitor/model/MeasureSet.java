// Stand-in for the AppMonitor SDK's MeasureSet (see AppMonitor): the measures of a monitor.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<String> mNames = new ArrayList<String>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public MeasureSet addMeasure(Measure measure) {
        mNames.add(measure.toString());
        return this;
    }

    public MeasureSet addMeasure(String name) {
        mNames.add(name);
        return this;
    }

    @Override
    public String toString() {
        return mNames.toString();
    }
}
