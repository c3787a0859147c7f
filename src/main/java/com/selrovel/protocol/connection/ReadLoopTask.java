/*
 * Looping task that performs one blocking read of up to 4096 bytes per run and hands the chunk to
 * the connection for decoding. On any failure it stops and schedules a separate task that closes
 * the connection.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.task.TaskExecutor;

import java.io.EOFException;
import java.nio.ByteBuffer;

class ReadLoopTask extends TaskExecutor.Task {
    final BioConnectionManager manager;
    final BioConnection connection;

    ReadLoopTask(BioConnectionManager manager, String name, long delay, boolean loop, BioConnection connection) {
        super(name, delay, loop);
        this.manager = manager;
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            manager.logger.info("[io] loop write read "+this.connection);

            byte[] buffer = new byte[4096];
            int len = connection.input.read(buffer);
            if (len == -1) {
                // End of stream becomes an EOFException so that it takes the same stop-and-close
                // path as read errors.
                throw new EOFException();
            } else {
                connection.onBytesReceived(ByteBuffer.wrap(buffer, 0, len));
            }
        } catch (Exception e) {
            stop();
            manager.taskExecutor.execute(new ReadErrorNotifier(this, "close-connection", e));
        }
    }
}
