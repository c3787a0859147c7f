/*
 * Drives all NIO connections from one worker task. On each pass it hands queued outgoing messages
 * to connections, then polls one shared Selector. start must run first, because it opens the
 * selector that register, wakeup and close use. Each channel is registered for OP_CONNECT with its
 * NioConnection attached; once connected, its key watches reads and writes, and readiness is
 * passed back to that connection. An error while handling a key cancels the key and closes the
 * connection through a CloseConnectionTask.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.ExtrasProvider;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Messages;
import com.selrovel.protocol.task.TaskExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A single worker task polls the selector for all connections.
 *
 *
 */
public class NioConnectionManager implements ConnectionManager {

    Selector selector;
    /**
     * The longest the worker blocks in select on each pass.
     */
    long selectTimeoutMillis = 1000L;
    /**
     * One buffer shared by all connections; it is used only by readData, which runs only inside
     * pollSelector.
     */
    ByteBuffer readBuffer = ByteBuffer.allocate(4096);
    Connection.ConnectionListener listener;
    TaskExecutor taskExecutor;
    final List<Connection> connections;
    private Map<Integer, String> codeToName;
    private Map<String, Integer> nameToCode;

    public NioConnectionManager(TaskExecutor taskExecutor, Connection.ConnectionListener listener, Map<Integer, String> codeToName, Map<String, Integer> nameToCode) {
        this.listener = listener;
        this.taskExecutor = taskExecutor;
        this.connections = new ArrayList<Connection>();
        this.codeToName = codeToName;
        this.nameToCode = nameToCode;
    }

    @Override
    public void unregister(Connection connection) {
        removeConnection((NioConnection) connection);
    }

    @Override
    public void register(Connection connection) throws ClosedChannelException {
        registerConnection((NioConnection) connection);
    }

    @Override
    public void close() {
        try {
            // Closing the selector invalidates its keys; a failure to close is ignored.
            selector.close();
        } catch (IOException e) {
        }
    }

    @Override
    public Connection createConnection(Connection.ConnectionStateHandler stateHandler, ExtrasProvider extrasProvider, ConnectionSession session, boolean keepAlive) {
        return createNioConnection(stateHandler, extrasProvider, session, keepAlive);
    }


    public NioConnection createNioConnection(Connection.ConnectionStateHandler stateHandler,ExtrasProvider extrasProvider, ConnectionSession session, boolean keepAlive) {
        return new NioConnection(stateHandler, this, extrasProvider, session, codeToName, nameToCode, keepAlive);
    }

    @Override
    public void start() throws IOException {
        selector = Selector.open();
        NioWorkerThread workerRun = new NioWorkerThread(this, "nio-worker");
        taskExecutor.schedule(workerRun);
    }

    @Override public void wakeup() {
        listener.wakeup();
        // Makes a select blocked in pollSelector return at once, so the worker need not wait out
        // selectTimeoutMillis.
        selector.wakeup();
    }

    public void removeConnection(NioConnection connection) {
        synchronized (connections){
            connections.remove(connection);
        }
    }

    /**
     * Polls each connection for an outgoing message, waiting up to timeoutMillis,
     * and sends it.
     */
    void flushPending(long timeoutMillis) {
        for (Connection connection : connections) {
            Message message = listener.pollRequest(connection, timeoutMillis);
            // Both null and Messages.NONE mean there is no message for this connection.
            if (message != null && message != Messages.NONE) {
                try {
                    connection.queueRequest(message);
                    // Here, sent means handed to the connection; for an NioConnection, the bytes
                    // go out later when the selector reports the channel writable.
                    listener.onRequestSent(message, connection);
                } catch (IOException e) {
                    listener.onRequestFailed(connection, message);
                }
            }
        }
    }

    void pollSelector(long timeoutMillis) throws IOException {
        // selectNow checks readiness without blocking; only when nothing is ready does the worker
        // block for up to timeoutMillis, which wakeup can cut short.
        if (selector.selectNow() == 0) {
            if (selector.select(timeoutMillis) == 0) {
                return;
            }
        }

        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
        while (it.hasNext()) {
            // Declared outside the try so the catch block can cancel the key
            SelectionKey key = null;
            try {
                key = it.next();
                // Keys stay in the selected set until removed, so removing each one keeps it from
                // being handled again on the next pass.
                it.remove();

                if (!key.isValid())
                    continue;

                NioConnection connection = connectionOf(key);

                // Only one ready operation is handled per key per pass, in the order write, read,
                // connect; any other readiness is reported again by a later select.
                if (key.isWritable()) {
                    connection.sendPendingRequest();
                } else if (key.isReadable()) {
                    readData(key);
                } else if (key.isConnectable()) {
                    SocketChannel sc = (SocketChannel) key.channel();
                    sc.configureBlocking(false);
                    connection.setSelectionKey(key);
                    if (sc.finishConnect()) {
                        // Remove OP_CONNECT, add OP_READ and OP_WRITE
                        key.interestOps((key.interestOps() & ~SelectionKey.OP_CONNECT) | SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                        connection.handshake();
                    }
                }

            } catch (Exception e) {
                // Any failure, including the EOFException from readData, cancels the key so the
                // selector drops the channel. The connection is then closed on the executor, not
                // inside this loop.
                if (key != null) {
                    try {
                        key.cancel();
                        Connection conn = (Connection) key.attachment();
                        taskExecutor.execute(new CloseConnectionTask(this, "close-connection", conn, e));
                    } catch (Exception ex) {
                         // Ignore. There's nothing to do.
                    }
                }
            }
        }
    }

    public void registerConnection(NioConnection connection) throws ClosedChannelException {
        // register the channel for OP_CONNECT with the connection attached
        connections.add(connection);
        // The connection is attached so that connectionOf can recover it from any key this
        // selector returns.
        connection.channel.register(selector,SelectionKey.OP_CONNECT, connection);
    }

    private void readData(SelectionKey key) throws IOException {
        SocketChannel sc = (SocketChannel) key.channel();
        int r;
        // Reads until the channel yields nothing more; -1 means the peer closed the stream, which
        // becomes an EOFException handled in pollSelector.
        while ((r = sc.read(readBuffer)) != 0) {
            if (r == -1)
                throw new EOFException();

            ((Buffer) readBuffer).flip();
            connectionOf(key).onBytesReceived(readBuffer);
            // compact moves any bytes that onBytesReceived left unread to the front of the buffer,
            // ahead of the next read.
            readBuffer.compact();
        }
    }

    private NioConnection connectionOf(SelectionKey key) {
        return (NioConnection) key.attachment();
    }
}
