/*
 * When the facade's FileLogger opens a new stream, clears the facade's rate counters and queues
 * the last remembered event and session lines at the head of the pending batch.
 */
package com.selrovel.protocol.log;

final class HeaderRotateListener implements FileLogger.RotateListener {
    @Override
    public void onRotate() {
        if (!(LogFacade.logger instanceof FileLogger)) {
            return;
        }
        LogFacade.rateCounters.clear();
        if (LogFacade.lastEvent != null) {
            ((FileLogger) LogFacade.logger).queueWarn(LogFacade.lastEvent);
        }
        if (LogFacade.lastStart != null) {
            ((FileLogger) LogFacade.logger).queueWarn(LogFacade.lastStart);
        }
    }
}
