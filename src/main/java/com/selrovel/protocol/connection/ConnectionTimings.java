/*
 * Times the phases of one connection attempt with Stopwatches driven by
 * SystemClock.elapsedRealtime. When finish is called, it reports the timings once through
 * LogFacade.logTransfer. A time of 0 means the stopwatch was never started or never stopped, and
 * such a stopwatch reports a duration of 0.
 */
package com.selrovel.protocol.connection;

import android.os.SystemClock;

import com.selrovel.protocol.log.LogFacade;

public class ConnectionTimings {

    public Stopwatch totalTimer = new Stopwatch("total");
    public Stopwatch socketTimer = new Stopwatch("socket");
    public Stopwatch wtlsTimer = new Stopwatch("wtls");
    public Stopwatch tlsTimer = new Stopwatch("tls");
    public Stopwatch registerTimer = new Stopwatch("register");

    private boolean succeeded;
    private boolean reconnecting = false;

    public void finish(boolean succeeded) {
        this.succeeded = succeeded;
        // An end time already set by an explicit stop is kept; otherwise the total stopwatch ends
        // now.
        if (totalTimer.getEndTime() == 0) {
            totalTimer.stop();
        }

        logTimings();
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    private void logTimings() {
        LogFacade.logTransfer(
                totalTimer.getDuration(),
                socketTimer.startTime == 0 || totalTimer.startTime == 0
                        ? 0 : socketTimer.startTime - totalTimer.startTime,
                socketTimer.getDuration(),
                reconnecting,
                wtlsTimer.getDuration(),
                succeeded
        );
    }

    public class Stopwatch {

        private long startTime;
        private long endTime;
        private String label;

        Stopwatch(String label) {
            this.label = label;
        }

        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        public void stop() {
            endTime = SystemClock.elapsedRealtime();
        }

        public long getDuration() {
            return startTime == 0 || endTime == 0 ? 0 : endTime - startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override public String toString() {
            return String.format("%s=%s", label, getDuration());
        }
    }

}
