/*
 * Interval bounds in milliseconds: 60 * 1000 is one minute and 10 * 60 * 1000 is ten minutes.
 */
package com.selrovel.protocol.android.heartbeat;

/**
 * Bounds of the adaptive heartbeat interval, in milliseconds.
 */
final class IntervalLimits {
    static int minInterval() {
        return 60 * 1000;
    }

    static int maxInterval() {
        return 10 * 60 * 1000;
    }

    /**
     * Starting values: four minutes on wifi and three minutes on mobile, both within these bounds.
     */
    static int wifiInterval() {
        return 4 * 60 * 1000;
    }

    static int mobileInterval() {
        return 3 * 60 * 1000;
    }

    private IntervalLimits() {
    }
}
