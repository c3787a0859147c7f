// Stand-in for the AppMonitor SDK's DimensionValueSet (see AppMonitor): dimension values.
package com.alibaba.mtl.appmonitor.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds values in insertion order; setting a name again overwrites its value.
 */
public class DimensionValueSet {
    private final Map<String, String> mValues = new LinkedHashMap<String, String>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public DimensionValueSet setValue(String name, String value) {
        mValues.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
