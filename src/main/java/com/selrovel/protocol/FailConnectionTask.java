/*
 * Queued task that, when run, hands one failed connection and its error to the manager's
 * scheduleClose. A null connection makes it do nothing, and the uid goes to the base task.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.task.TaskExecutor;

import java.io.IOException;

class FailConnectionTask extends TaskExecutor.Task {

    final ConnectionManager connection;

    final Connection failedConnection;

    final IOException error;

    FailConnectionTask(ConnectionManager connection, String uid, Connection failedConnection,
                             IOException error) {
        super(uid);
        this.connection = connection;
        this.failedConnection = failedConnection;
        this.error = error;
    }

    @Override
    public void run() {
        if (failedConnection != null) {
            // The close goes through scheduleClose rather than acting directly on the connection.
            connection.scheduleClose(failedConnection, error);
        }
    }
}
