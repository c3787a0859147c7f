// Stand-in for the AppMonitor SDK's Transaction (see AppMonitor): times measures in memory.
package com.alibaba.mtl.appmonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * An end records the milliseconds since that measure's begin; an end without a begin records
 * nothing.
 */
public class Transaction {
    private final String mModule;
    private final String mMonitor;
    private final Map<String, Long> mBegins = new HashMap<String, Long>();

    Transaction(String module, String monitor) {
        mModule = module;
        mMonitor = monitor;
    }

    public synchronized void begin(String measure) {
        mBegins.put(measure, System.currentTimeMillis());
    }

    public synchronized void end(String measure) {
        Long start = mBegins.remove(measure);
        if (start != null) {
            AppMonitor.record("duration", mModule, mMonitor, measure, System.currentTimeMillis() - start);
        }
    }
}
