package com.dorsario.lock.bluetooth;

/**
 * Connects to a lock the phone is bonded with: no scan is needed.
 */
class BondedConnectTask implements Runnable {
    final BluetoothConnection connection;

    BondedConnectTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (connection.cancelled) {
            return;
        }
        connection.bluetoothDevice = DeviceFinder.getBondedDevice(connection.mContext, connection.mAddress);
        connection.doConnect();
    }
}
