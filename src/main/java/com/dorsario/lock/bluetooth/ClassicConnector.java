/*
 * Connects to a bonded lock over an RFCOMM socket and runs one request-reply exchange, reporting
 * the parsed reply or an error code to a ResultCallback. connect opens the socket and then calls
 * exchange, reconnect reuses an open socket or falls back to connect, and close releases it. The
 * request and response objects are shared through the BluetoothConnection.
 */
package com.dorsario.lock.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.UUID;

/**
 * Classic (SPP) transport for bonded locks: an RFCOMM socket carrying the legacy text protocol.
 */
class ClassicConnector implements ConnectionDriver {

    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private final BluetoothConnection connection;
    private BluetoothSocket socket;

    ClassicConnector(Context context, BluetoothConnection connection) {
        this.mContext = context;
        this.connection = connection;
    }

    @Override
    public void connect(ResultCallback callback) {
        try {
            // Reuses a device already set on the connection; otherwise looks it up among the
            // bonded devices by address.
            if (connection.bluetoothDevice == null) {
                connection.bluetoothDevice = DeviceFinder.getBondedDevice(mContext, connection.mAddress);
            }
            socket = connection.bluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
        } catch (IOException e) {
            Log.w("BluetoothGatt", "classic connect failed", e);
            callback.onFail(200001);
            return;
        }
        exchange(callback);
    }

    @Override
    public void reconnect(ResultCallback callback) {
        // A null socket means connect never succeeded or close has run, so a full connect is done;
        // otherwise the open socket is reused.
        if (socket == null) {
            connect(callback);
        } else {
            exchange(callback);
        }
    }

    /**
     * Writes the request and reads until the reply is complete, then reports it.
     */
    private void exchange(ResultCallback callback) {
        BaseLockPacket request = connection.mRequest;
        OpenResult response = connection.mResponse;
        // Before any bytes move, AES is switched off on the request and the response is set to
        // parse the old protocol, since this transport carries only that format.
        request.setAesEnabled(false);
        response.setNewProtocol(false);
        try {
            OutputStream out = socket.getOutputStream();
            // The request goes out as a series of byte chunks from its iterator, flushed once at
            // the end.
            for (Iterator<byte[]> it = request.iterator(); it.hasNext(); ) {
                out.write(it.next());
            }
            out.flush();
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[256];
            boolean complete = false;
            // Reads up to 256 bytes at a time and feeds each chunk to the response until it
            // reports a complete packet; a reply that arrives as 100 then 60 bytes takes two
            // reads.
            while (!complete) {
                int n = in.read(buf);
                // End of stream before the packet is complete fails with 200004, the same code as
                // a read or write error.
                if (n < 0) {
                    callback.onFail(200004);
                    return;
                }
                response.put(buf, 0, n);
                complete = response.isPacketComplete();
            }
        } catch (IOException e) {
            Log.w("BluetoothGatt", "classic exchange failed", e);
            callback.onFail(200004);
            return;
        }
        // Parsing waits until the whole packet is in; a parsed reply that is not a success reports
        // the response's own error code.
        response.parse();
        if (response.isSuccess()) {
            callback.onSuccess(response);
        } else {
            callback.onFail(response.getErrorCode());
        }
    }

    @Override
    public void close() {
        // Does nothing when no socket is open. The socket is cleared even if closing fails, so a
        // later reconnect opens a fresh one.
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w("BluetoothGatt", "classic close failed", e);
            }
            socket = null;
        }
    }
}
