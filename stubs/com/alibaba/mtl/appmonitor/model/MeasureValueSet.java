// Stand-in for the AppMonitor SDK's MeasureValueSet (see AppMonitor): measure values.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds doubles in insertion order; setting a name again overwrites its value.
 */
public class MeasureValueSet {
    private final Map<String, Double> mValues = new LinkedHashMap<String, Double>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public MeasureValueSet setValue(String name, double value) {
        mValues.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
