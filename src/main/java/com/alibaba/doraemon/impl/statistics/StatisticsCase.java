package com.alibaba.doraemon.impl.statistics;

/**
 * One custom duration measurement of PerfActivityLifecycleCallbacks.
 */
public class StatisticsCase {
    public int mtype;
    public String mCaseName;
    public int mEventId;
    public String mEventName;
    public String mActionName;
    public long mStartTime;
}
