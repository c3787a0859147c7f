package com.dorsario.lock.bluetooth;

/**
 * Waits for the scanner to see the lock, then connects. A lock not seen in time ends the request
 * with 110003 (scan timed out).
 */
class ScanConnectTask implements Runnable {
    static final int SCAN_WINDOW_MS = 10000;
    final BluetoothConnection connection;

    ScanConnectTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        long deadline = System.currentTimeMillis() + SCAN_WINDOW_MS;
        while (!connection.cancelled) {
            if (connection.findDevice()) {
                connection.doConnect();
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                BluetoothConnection.connections.remove(connection.mAddress);
                connection.connecting = false;
                connection.callback.onFail(110003);
                return;
            }
            BluetoothConnection.sleepMillis(50);
        }
    }
}
