package com.dorsario.lock.bluetooth;

/**
 * Watches one request from scan to reply. When the lock has not answered within the request's
 * timeout after the last write (GattCallbackHandler.startTime), or the whole exchange outlasts the
 * scan window plus that timeout, the link is reported lost (200004), which tears it down.
 */
class PreConnectTask implements Runnable {
    final BluetoothConnection connection;

    PreConnectTask(BluetoothConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        long deadline = System.currentTimeMillis() + ScanConnectTask.SCAN_WINDOW_MS + connection.timeout;
        BluetoothConnection.sleepMillis(50);
        while (!connection.cancelled && connection.connecting
                && BluetoothConnection.connections.get(connection.mAddress) == connection) {
            long now = System.currentTimeMillis();
            GattCallbackHandler handler = connection.connector instanceof GattConnector
                    ? ((GattConnector) connection.connector).handler : null;
            boolean replyLate = handler != null && handler.gattState.get() >= 4 && handler.gattState.get() < 7
                    && now - handler.startTime > connection.timeout;
            if (replyLate || now > deadline) {
                connection.connCallback.onFail(200004);
                return;
            }
            BluetoothConnection.sleepMillis(20);
        }
    }
}
