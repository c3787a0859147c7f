/*
 * Times one top-level event and any number of named sub-events, in wall-clock milliseconds.
 * startSubEvent opens sub-events, endSubEvent closes them, and mUnFinishedCount tracks how many
 * are open. The event's own duration is fixed only once endEvent has been called and that count is
 * zero, so it stretches to cover the last sub-event to finish. In debug or gray mode, printLog
 * then writes the event and its sub-events to the debug log.
 */
package com.alibaba.doraemon.impl.statistics.aggregate;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DurationEvent extends Event {
    private static final String TAG = "DurationEvent";
    private SimpleDateFormat mStartSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public HashMap<String, SubEvent> mSubEvents = new HashMap<String, SubEvent>(); 
    /**
     * Number of sub-events started and not yet ended. startSubEvent raises it only for a new or
     * ended entry, and endSubEvent lowers it only for an open one.
     */
    public int mUnFinishedCount = 0;
    public boolean mIsFinished = false;
    public long mValue = 0;
    
    public DurationEvent(String eventType) {
        super("DD", eventType);
    }

    public DurationEvent(String moduleName, String eventName) {
        super(moduleName, eventName);
    }

    /**
     * If sub-events are still open, mValue stays at 0 here and is computed by the endSubEvent that
     * closes the last one. Example: start A and B, then endEvent (count 2, deferred), end A (1),
     * end B (0), so mValue is measured at B's end.
     */
    public synchronized void endEvent() {
        mIsFinished = true;
        if (0 == mUnFinishedCount) {
            mValue = System.currentTimeMillis() - mStart;
            int runningMode = Doraemon.getRunningMode();
            if (Doraemon.MODE_DEBUG == runningMode || Doraemon.MODE_GRAY == runningMode)
                printLog();
        }
    }
    
    public synchronized void endSubEvent(String subEventName) {
        SubEvent subEvent = mSubEvents.get(subEventName);
        // Unknown names and sub-events already ended are ignored, so repeating endSubEvent for a
        // name changes nothing.
        if (null != subEvent && !subEvent.isFinished) {
            subEvent.value = System.currentTimeMillis() - subEvent.start;
            subEvent.isFinished = true;
            mUnFinishedCount--;
            if (mIsFinished && 0 == mUnFinishedCount) {    
                mValue = System.currentTimeMillis() - mStart;
                int runningMode = Doraemon.getRunningMode();
                if (Doraemon.MODE_DEBUG == runningMode || Doraemon.MODE_GRAY == runningMode)
                    printLog();
            }
        }
    }
    
    public void printLog() {
        DoraemonLog.d(TAG, "DurationEvent" 
            + " Start  ======>" 
            + "  module_name: " 
            + this.mModuleName
            + " event_name: " 
            + this.mEventName
            + " start:"
            + mStartSdf.format(new Date(mStart))
            + " duration:"
            + mValue
            + "\n");
        for (SubEvent subEvent : mSubEvents.values()) {
            DoraemonLog.d(TAG, "subevent: "
                + subEvent.name
                + " start:"
                + mStartSdf.format(new Date(subEvent.start))
                + " duration:"
                + subEvent.value
                + "\n");
        }
        DoraemonLog.d(TAG, "DurationEvent end  ======>");
    }
    
    public synchronized void startSubEvent(String subEventName) {
        SubEvent subEvent = mSubEvents.get(subEventName);
        if (null == subEvent) {
            subEvent = new SubEvent();
            subEvent.name = subEventName;
            mSubEvents.put(subEventName, subEvent);
            mUnFinishedCount++;
        } else {
            // Restarting an ended sub-event reopens it and counts it again. Restarting one that is
            // still open only resets its start time.
            if (subEvent.isFinished) {
                subEvent.isFinished = false;
                mUnFinishedCount++;
            }
        }
        subEvent.start = System.currentTimeMillis();
        subEvent.value = 0;
    }

    public static class SubEvent {    
        public String name;
        public long start = 0;
        public long value = 0;
        public boolean isFinished = false;
    }

}
