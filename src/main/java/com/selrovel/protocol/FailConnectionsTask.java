/*
 * Queued task that closes a batch of connections through the manager's scheduleClose, giving each
 * the same error in list order.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.task.TaskExecutor;

import java.io.IOException;
import java.util.List;

class FailConnectionsTask extends TaskExecutor.Task {

    final ConnectionManager connection;

    /**
     * Raw list that is cast in run, so an element that is not a Connection fails with
     * ClassCastException only when the task runs.
     */
    final List connections;

    final IOException error;

    FailConnectionsTask(ConnectionManager connection, String uid, List connections, IOException error) {
        super(uid);
        this.connection = connection;
        this.connections = connections;
        this.error = error;
    }

    @Override
    public void run() {
        for (Connection connection : (List<Connection>) connections) {
            // The field shadows the loop variable here, so "this." is needed to reach the manager.
            this.connection.scheduleClose(connection, error);
        }
    }
}
