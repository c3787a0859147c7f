/*
 * Runs each registered connection with blocking I/O by giving it two tasks, a read loop and a
 * write loop, both scheduled on the shared TaskExecutor. The tasks are stored on the connection
 * under the CONN_READ and CONN_WRITE attributes, and unregister and close use those attributes to
 * find and stop them. start does nothing, so a connection's I/O begins only when register is
 * called. createConnection builds BioConnections bound to this manager and to the code/name maps.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.ExtrasProvider;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.log.LoggerProvider;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.task.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A blocking-I/O {@link ConnectionManager}: each registered connection gets
 * its own read task and write task.
 */
public class BioConnectionManager implements ConnectionManager{

    Logger logger = LoggerProvider.getSdkLogger();

    List<Connection> connections;

    Connection.ConnectionListener listener;

    TaskExecutor taskExecutor;
    private Map<Integer, String> codeToName;
    private Map<String, Integer> nameToCode;

    @Override
    public void start() {

    }

    public BioConnectionManager(TaskExecutor taskExecutor,
                                Connection.ConnectionListener listener, Map<Integer, String> codeToName, Map<String, Integer> nameToCode) {
        this.taskExecutor = taskExecutor;
        this.listener = listener;
        this.connections = new ArrayList<Connection>();
        this.codeToName = codeToName;
        this.nameToCode = nameToCode;
    }

    @Override
    public void unregister(Connection connection) {
        // This casts, as register below does, so a connection that is not a BioConnection fails
        // with ClassCastException.
        removeBioConnection((BioConnection) connection);
    }

    @Override
    public void register(Connection connection) {
        addBioConnection((BioConnection) connection);
    }

    /**
     * Stops whichever of the two loop tasks is present; a missing attribute, as on a connection
     * that was never registered, is skipped by the null checks.
     */
    private void stopIoThreads(Connection connection) {
        TaskExecutor.Task read = connection.attr(ConnectionKeys.CONN_READ).get();
        if (read != null) {
            read.stop();
        }

        TaskExecutor.Task write = connection.attr(ConnectionKeys.CONN_WRITE).get();
        if (write != null) {
            write.stop();
        }
    }


    @Override
    public Connection createConnection(Connection.ConnectionStateHandler stateHandler, ExtrasProvider extrasProvider, ConnectionSession session, boolean keepAlive) {
        return createBioConnection(stateHandler, extrasProvider, session, keepAlive);
    }

    public BioConnection createBioConnection(Connection.ConnectionStateHandler stateHandler, ExtrasProvider extrasProvider, ConnectionSession session, boolean keepAlive) {
        return new BioConnection(stateHandler, this, extrasProvider, session, codeToName, nameToCode, keepAlive);
    }

    public void addBioConnection(BioConnection connection) {
        logger.info("[io] register connection " + connection);
        ReadLoopTask read = new ReadLoopTask(this, "bio-read", 0, true,
                                             connection);
        WriteLoopTask write = new WriteLoopTask(this, "bio-write", 0, true,
                                                connection);
        // The attributes are set before the tasks are scheduled, so stopIoThreads can reach both
        // tasks from the moment they start running.
        connection.attr(ConnectionKeys.CONN_READ).set(read);
        connection.attr(ConnectionKeys.CONN_WRITE).set(write);
        taskExecutor.schedule(read);
        taskExecutor.schedule(write);
        connections.add(connection);
    }

    public void removeBioConnection(BioConnection connection) {
        // Tasks are stopped only when the connection was in the list, so a second unregister, or
        // an unregister of an unknown connection, does nothing.
        if (connections.remove(connection)) {
            stopIoThreads(connection);
        }
    }

    @Override
    public void wakeup() {
        listener.wakeup();
    }

    @Override
    public void close() {
        for (Connection connection: connections) {
            stopIoThreads(connection);
        }
        // Because the list is cleared after stopping, a later unregister of any of these
        // connections finds nothing and does not stop the tasks again.
        connections.clear();
    }

}
