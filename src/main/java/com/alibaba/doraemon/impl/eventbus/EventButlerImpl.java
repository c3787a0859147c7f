/*
 * Keeps one process-wide list of thread monitors and fans each message or broadcast event out to
 * them under the group "eventbus", pruning monitors that turn out to be cancelled.
 */
package com.alibaba.doraemon.impl.eventbus;

import com.alibaba.doraemon.threadpool.ThreadMonitorTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered monitors about the messages and broadcasts the maids hold back and replay:
 * 1 queued, 2 before it runs, 3 after it ran, 4 dropped.
 */
public class EventButlerImpl {
    private static final String GROUP = "eventbus";
    private static final List<ThreadMonitorTask> sMonitors = new CopyOnWriteArrayList<ThreadMonitorTask>();

    public static void registerMonitor(ThreadMonitorTask monitor) {
        // A monitor that is already cancelled is never added, and there is no duplicate check, so
        // a monitor registered twice is told twice.
        if (monitor != null && !monitor.isCancel()) {
            sMonitors.add(monitor);
        }
    }

    public static void notifyThreadMonitor(Object event, int action) {
        for (ThreadMonitorTask monitor : sMonitors) {
            // Removing inside the loop is allowed because CopyOnWriteArrayList iterates over a
            // snapshot; a cancelled monitor gets no call for this event.
            if (monitor.isCancel()) {
                sMonitors.remove(monitor);
                continue;
            }
            switch (action) {
                case 1:
                    monitor.onThreadStart(event, GROUP);
                    break;
                case 2:
                    monitor.onBeforeThreadExecute(event, GROUP);
                    break;
                case 3:
                    monitor.onAfterThreadExecute(event, GROUP);
                    break;
                case 4:
                    monitor.onThreadCanceled(event, GROUP);
                    break;
                // Any other action code is ignored silently.
                default:
                    break;
            }
        }
    }
}
