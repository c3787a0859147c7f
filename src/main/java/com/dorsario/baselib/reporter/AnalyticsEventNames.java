/*
 * Holds the event name strings passed as the event argument when recording app launch, foreground,
 * background and page lifecycle events.
 */
package com.dorsario.baselib.reporter;

public class AnalyticsEventNames {

    public static String DID_LAUNCH         = "Did_Launch";
    public static String ENTER_FOREGROUND   = "Enter_Foreground";
    public static String ENTER_BACKGROUND   = "Enter_Background";
    public static String ENTER_PAGE         = "Enter_Page";
    public static String LEAVE_PAGE         = "Leave_Page";
    public static String FINISH_PAGE        = "Finish_page";
}
