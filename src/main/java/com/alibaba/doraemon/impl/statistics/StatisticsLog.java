/*
 * Both methods pass straight to DoraemonUT.commitPerfEvent. logPerfEvent moves millis from third
 * to last place.
 */
package com.alibaba.doraemon.impl.statistics;

import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;

/**
 * Sends page statistics as UT performance events.
 */
public class StatisticsLog {
    public static final String PAGE_SWITCH = "PageSwitch";
    public static final int PAGE_SWITCH_EVENT_ID = 65501;

    public static void logPerfEvent(String caseName, int eventId, Long millis, String actionName, String eventName) {
        DoraemonUT.commitPerfEvent(caseName, eventId, actionName, eventName, millis);
    }

    public static void logPageSwitch(String fromPage, String toPage, long millis, String firstTime) {
        // Page switches use the fixed PageSwitch case and event 65501, followed by the from page,
        // the to page, millis and the first-time value.
        DoraemonUT.commitPerfEvent(PAGE_SWITCH, PAGE_SWITCH_EVENT_ID, fromPage, toPage, millis, firstTime);
    }
}
