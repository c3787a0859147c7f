/*
 * Makes one pass of the NIO worker: it hands queued messages to connections with a zero wait, then
 * polls the selector for up to selectTimeoutMillis. An IOException stops the task.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.task.TaskExecutor;

import java.io.IOException;

/**
 * Worker task that sends pending messages and polls the selector.
 *
 */
class NioWorkerThread extends TaskExecutor.Task {

    final NioConnectionManager manager;

    NioWorkerThread(NioConnectionManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override public void run() {
        try {
            manager.flushPending(0);
            manager.pollSelector(manager.selectTimeoutMillis);
        } catch (IOException e) {
            stop();
        }
    }
}
