/*
 * Opens and reuses a BLE GATT link to the lock for one BluetoothConnection. connect resolves the
 * device and starts a fresh link whose events go to a new GattCallbackHandler; reconnect sends the
 * next request over that same link and handler, so connect must have run first; close releases the
 * link.
 */
package com.dorsario.lock.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * BLE transport: a GATT link to the lock, driven by a GattCallbackHandler.
 */
class GattConnector implements ConnectionDriver {

    private final Context mContext;
    private final BluetoothConnection connection;
    /**
     * Package-visible so PreConnectTask can read its gattState and startTime while watching for a
     * late reply.
     */
    GattCallbackHandler handler;
    private BluetoothGatt gatt;

    GattConnector(Context context, BluetoothConnection connection) {
        this.mContext = context;
        this.connection = connection;
    }

    @Override
    public void connect(ResultCallback callback) {
        BluetoothDevice device = connection.bluetoothDevice;
        if (device == null) {
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(connection.mAddress);
            // Cached on the connection so later connects skip the adapter lookup.
            connection.bluetoothDevice = device;
        }
        handler = new GattCallbackHandler(mContext, connection.mRequest, connection.mResponse, callback);
        gatt = device.connectGatt(mContext, false, handler);
    }

    @Override
    public void reconnect(ResultCallback callback) {
        handler.startRequest(gatt, connection.mRequest, connection.mResponse, callback);
    }

    @Override
    public void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
    }
}
