/*
 * Looping task that pulls the next request from the manager's listener, queues it in the
 * connection's single slot and sends it; with nothing new, it just flushes the slot. Any exception
 * stops the loop and schedules a WriteErrorNotifier.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Sentinel;
import com.selrovel.protocol.task.TaskExecutor;

import java.io.IOException;

class WriteLoopTask extends TaskExecutor.Task {
    final BioConnectionManager manager;
    final BioConnection connection;

    WriteLoopTask(BioConnectionManager manager, String name, long delay, boolean loop, BioConnection connection) {
        super(name, delay, loop);
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public void run() {
        try {

            manager.logger.info("[io] loop write run "+this.connection);
            Message request = manager.listener.pollRequest(connection, -1L);

            // A closed connection ends the loop, and a request already taken is handed back
            // through onRequestFailed.
            if (connection.closed) {
                manager.logger.info("[io] connection close "+connection);
                stop();
                if (request != null) {
                    manager.listener.onRequestFailed(this.connection, request);
                }
            } else if (request == null || request == Sentinel.NONE) {
                connection.sendPendingRequest();
            } else {
                manager.logger.info("[io] " +"connection for loop "+connection);
                // Retries until the request is queued. Example: the slot holds A when B arrives,
                // so queueRequest throws laterError and A is sent. The retry then queues B,
                // onRequestSent fires, and the send below writes B.
                while (true) try {
                    connection.queueRequest(request);
                    manager.listener.onRequestSent(request, this.connection);

                    delay = 0L;
                    break;
                } catch (IOException e) {
                    if (e instanceof Connection.NotYetConnectedException) {
                        // no ready connection found, back on it
                        manager.listener.onRequestFailed(this.connection, request);
                        // Not connected: the request is returned as failed, and the next run waits
                        // 1000 instead of 0.
                        delay = 1000L;
                        return;
                    } else {
                        manager.logger.logError("[IO] write data error", e);
                        connection.sendPendingRequest();
                    }
                }
                connection.sendPendingRequest();
            }
        } catch (Exception e) {
            stop();
            manager.taskExecutor.execute(new WriteErrorNotifier(this, "close-connection", e));
        }
    }


}
