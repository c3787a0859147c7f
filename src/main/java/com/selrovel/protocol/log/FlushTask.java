/*
 * Executor task that asks every registered FileLogger to flush, which writes only loggers whose
 * batch is full, then sends the accumulated failure-code counts.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.task.TaskExecutor;

class FlushTask extends TaskExecutor.Task {

    final LogManager manager;

    FlushTask(LogManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.internalLogger.debug("[Log] flush log");
        for (FileLogger logger : manager.loggers) {
            logger.flushPending();
        }
        FailureStats.report();
    }
}
