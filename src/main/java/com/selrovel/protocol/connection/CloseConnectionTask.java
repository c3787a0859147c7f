/*
 * Calls closeWithError for one connection as a separate task. pollSelector hands it to the
 * executor after cancelling a key whose handling threw, so the close runs outside the selector
 * loop.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.task.TaskExecutor;

/**
 * A task that fails a connection with the given error.
 *
 */
class CloseConnectionTask extends TaskExecutor.Task {

    final NioConnectionManager manager;

    final Connection connection;

    final Exception error;

    CloseConnectionTask(NioConnectionManager manager, String name,
                        Connection connection, Exception error) {
        super(name);
        this.manager = manager;
        this.connection = connection;
        this.error = error;
    }

    @Override
    public void run() {
        connection.closeWithError(error);
    }
}
