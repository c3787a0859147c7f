/*
 * Task that closes the write loop's connection with the captured error after WriteLoopTask has
 * stopped itself.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.task.TaskExecutor;

class WriteErrorNotifier extends TaskExecutor.Task {
    final WriteLoopTask task;
    final Exception error;

    WriteErrorNotifier(WriteLoopTask task, String name, Exception error) {
        super(name);
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.connection.closeWithError(error);
    }
}
