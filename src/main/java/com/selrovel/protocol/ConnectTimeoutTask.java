/*
 * A task scheduled for time at that closes its channel with a "connect timeout" error if by then
 * the channel has neither connected nor been closed.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.task.TaskExecutor;

class ConnectTimeoutTask extends TaskExecutor.Task {
    final ConnectionManager connection;
    final Connection channel;

    ConnectTimeoutTask(ConnectionManager connection, String taskId, long at, Connection channel) {
        super(taskId, at);
        this.connection = connection;
        this.channel = channel;
    }

    @Override
    public void run() {
        // Both flags are checked so a channel that already connected or was shut down is left
        // alone.
        if (null != channel && !channel.connected && ! channel.closed) {
            channel.closeWithError(new Connection.ConnectionException("connect timeout"));
        }
    }
}
