package com.alibaba.doraemon.impl.statistics.aggregate;

/**
 * A statistics event of a module, started when created.
 */
public class Event {
    public final String mModuleName;
    public final String mEventName;
    public final long mStart;

    public Event(String moduleName, String eventName) {
        mModuleName = moduleName;
        mEventName = eventName;
        mStart = System.currentTimeMillis();
    }
}
