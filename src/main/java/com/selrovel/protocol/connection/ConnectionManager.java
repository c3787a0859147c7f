/*
 * Defines the lifecycle shared by the BIO and NIO managers: start, create connections bound to the
 * manager, register and unregister them, wake waiting work, and close. register declares
 * ClosedChannelException because the NIO version registers a channel with a selector.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.ExtrasProvider;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;

public interface ConnectionManager<T extends Connection> {

    void start() throws IOException;

    T createConnection(Connection.ConnectionStateHandler stateHandler, ExtrasProvider extrasProvider, ConnectionSession session, boolean keepAlive);

    void unregister(T connection);

    void register(T connection) throws ClosedChannelException;

    void wakeup();

    void close();
}
