/*
 * A task run on the TaskExecutor that opens one Connection to the route picked by the
 * ConnectionManager's host selector, passing the app secret from the manager's config. If no route
 * is available, it reports a SocketException to the manager instead of opening.
 */
package com.selrovel.protocol;

import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.task.TaskExecutor;

import java.net.SocketException;
import java.net.URI;

class ConnectTask extends TaskExecutor.Task {

    final ConnectionManager connection;
    final Connection channel;

    ConnectTask(ConnectionManager connection, String taskId, Connection channel) {
        super(taskId);
        this.connection = connection;
        this.channel = channel;
    }

    @Override
    public void run() {
        // A task created without a channel does nothing.
        if (null == channel) {
            return ;
        }

        URI uri = connection.hostSelector.getRoute();
        // Logged before the null check, so a missing route still appears in the log as null.
        connection.log.infoFormatted("[Connection] start connection %s to %s", uri, channel.describe());
        if (null == uri) {
            connection.onError(channel, new SocketException("uri is null"));
        } else {
            channel.open(uri, connection.connConfig.getAppSecret());
        }
    }
}
