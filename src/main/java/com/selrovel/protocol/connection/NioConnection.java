/*
 * Runs a connection over a non-blocking SocketChannel driven by a selector. connect opens and
 * registers the channel before starting the connect, and the selection key is handed back later
 * through setSelectionKey. Writing happens on demand: queueRequest turns OP_WRITE on so the
 * selector reports the channel writable, and write turns it off again after sending a buffer.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.ExtrasProvider;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.core.Message;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Map;

/**
 * A Nio implementation of Connection.
 */
public class NioConnection extends Connection {

    SocketChannel channel;

    SelectionKey selectionKey;

    boolean keepAlive = true;

    public NioConnection(ConnectionStateHandler stateHandler,
                         ConnectionManager connectionManager,
                         ExtrasProvider extrasProvider, ConnectionSession session, Map<Integer, String> codeToName, Map<String, Integer> nameToCode, boolean keepAlive) {
        super(IoMode.NIO, stateHandler, connectionManager, extrasProvider, session, codeToName, nameToCode);
        this.keepAlive = keepAlive;
    }

    @Override
    public void connect() throws IOException {
        channel = SocketChannel.open();
        // The channel must be non-blocking before it can be registered with a selector. Because it
        // is non-blocking, the connect below only starts the connection, which finishes once the
        // selector reports it connectable.
        channel.configureBlocking(false);
        channel.socket().setSoTimeout(ProtocolConfig.socketTimeoutMillis);
        connectionFactory.register(this);

        channel.connect(address);
    }

    @Override protected void closeSocket() throws IOException {
        channel.close();
    }

    @Override protected Socket getSocket() {
        return channel != null ? channel.socket() : null;
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override
    public void queueRequest(Message message) throws LaterException,
            NotYetConnectedException {
        super.queueRequest(message);
        updateInterest(selectionKey, SelectionKey.OP_WRITE, true);
    }

    /**
     * Add or remove an interest operation
     * @param key SelectionKey
     * @param op operation to set / unset
     * @param on on or off
     * @return If changed
     */
    final boolean updateInterest(SelectionKey key, int op, boolean on) {
        try {

            int oldInterest = key.interestOps();
            // changed is true when the bit's current state differs from the one asked for. For
            // example, interest OP_READ|OP_WRITE (5), op OP_WRITE (4) and on false: 5&4 is 4, so
            // changed is true and the new interest is 5&~4 = 1.
            boolean changed = on != ((oldInterest & op) == op);

            if (changed)
                key.interestOps(on ? oldInterest | op : oldInterest & ~op);

            return changed;

        } catch (CancelledKeyException e) {
            // A cancelled key has no interest left to change, so this reports no change.
            return false;
        }
    }


    @Override
    protected void write(ByteBuffer buf) throws IOException {
        channel.write(buf);
        updateInterest(selectionKey, SelectionKey.OP_WRITE, false);
    }

    public void setSelectionKey(SelectionKey selectionKey){
        this.selectionKey = selectionKey;
    }

}
