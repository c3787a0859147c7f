/*
 * Task that closes the read loop's connection with the captured error; ReadLoopTask schedules it
 * after stopping itself.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.task.TaskExecutor;

class ReadErrorNotifier extends TaskExecutor.Task {
    final ReadLoopTask task;
    final Exception error;

    ReadErrorNotifier(ReadLoopTask task, String name, Exception error) {
        super(name);
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.connection.closeWithError(error);
    }
}
