// Stand-in for the AppMonitor SDK's Measure (see AppMonitor): one measure name.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    private final String mName;

    public Measure(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
