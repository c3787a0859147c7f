/*
 * Connection over a blocking java.net.Socket. connect opens the socket with the configured
 * timeout, keeps its streams, runs the base handshake and then registers with the manager. write
 * pushes encoded bytes onto the output stream. Reads happen outside this class through the exposed
 * input stream.
 */
package com.selrovel.protocol.connection;

import android.net.TrafficStats;
import android.os.Build;

import com.selrovel.protocol.ExtrasProvider;
import com.selrovel.protocol.ProtocolConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;

public class BioConnection extends Connection {
    boolean reuseSocket = true;
    /*package*/ Socket socket;
    /*package*/ InputStream input;
    /*package*/ OutputStream output;

    public BioConnection(Connection.ConnectionStateHandler stateHandler, ConnectionManager connectionFactory, ExtrasProvider headerProvider, ConnectionSession sessionStore, Map<Integer, String> portMap, Map<String, Integer> hostMap, boolean reuseSocket) {
        super(IoMode.BIO, stateHandler, connectionFactory, headerProvider, sessionStore, portMap, hostMap);
        this.reuseSocket = reuseSocket;
    }

    @Override
    public void connect() throws IOException {
        // Tags traffic from the calling thread for network statistics, with a different tag
        // depending on reuseSocket; setThreadStatsTag needs API 14.
        if (reuseSocket) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TrafficStats.setThreadStatsTag(40961);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                TrafficStats.setThreadStatsTag(40968);
            }
        }
        socket = new Socket();
        socket.connect(address, ProtocolConfig.socketTimeoutMillis);
        // The streams are captured before handshake, because handshake writes through write and
        // therefore needs output.
        input = socket.getInputStream();
        output = socket.getOutputStream();

        // handshake with the other side as needed
        handshake();
        // Registration comes last, so a connect or handshake that throws never registers the
        // connection.
        connectionFactory.register(this);
    }

    @Override
    protected void closeSocket() throws IOException {
        if (this.socket != null) {
            this.socket.close();
        }
    }

    @Override
    protected Socket getSocket() {
        return this.socket;
    }

    @Override
    public String toString() {
        return describe();
    }

    @Override
    protected void write(ByteBuffer buffer) throws IOException {
        // Writes the whole backing array rather than just position to limit, so the buffer's array
        // must hold exactly the bytes to send.
        this.output.write(buffer.array());
    }

}
