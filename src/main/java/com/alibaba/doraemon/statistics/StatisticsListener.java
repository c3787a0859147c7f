/*
 * Told when the user name changes and when a DurationEvent arrives.
 */
package com.alibaba.doraemon.statistics;

import com.alibaba.doraemon.impl.statistics.aggregate.DurationEvent;

public interface StatisticsListener {
    void onUserChanged(String userName);

    void onDurationEvent(DurationEvent event);
}
