/*
 * Receives heartbeat events for LwpManager. Interval changes are only logged as a pair. Each reset
 * notifies the manager's extension, if one is set, and then asks the log reporter to flush.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.android.heartbeat.HeartbeatManager;
import com.selrovel.protocol.log.LogFacade;

class InitListener implements HeartbeatManager.HeartbeatListener {

    final LwpManager manager;

    InitListener(LwpManager manager) {
        this.manager = manager;
    }

    @Override
    public void onIntervalChanged(int oldInterval, int newInterval) {
        LogFacade.logPair(oldInterval, newInterval);
    }

    @Override
    public void onIntervalReset() {
        // The extension is optional and is skipped when null; logReporter is set in init before
        // this listener is attached.
        if (null != manager.extension) {
            manager.extension.onHeartbeatReset();
        }
        manager.logReporter.periodicFlush();
    }

}
