/*
 * Runs LogManager.cleanOldFiles on the task executor, and logs any exception through the manager's
 * internal logger so a failed cleanup does not escape the task.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.task.TaskExecutor;

class CleanTask extends TaskExecutor.Task {
    final LogManager manager;

    CleanTask(LogManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // remove old files
            manager.cleanOldFiles();
        } catch (Exception e) {
            manager.internalLogger.infoFormatted("[Log] clean error", e);
        }
    }
}
