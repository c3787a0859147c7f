/*
 * Runs 500 ms after a connect event. If the connection is still up, it starts service discovery,
 * whose result arrives in onServicesDiscovered; otherwise it fails the exchange with 200002.
 */
package com.dorsario.lock.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

class ServiceDiscoveryTask implements Runnable {
    final BluetoothGatt gatt;
    final GattCallbackHandler owner;

    ServiceDiscoveryTask(GattCallbackHandler owner, BluetoothGatt gatt) {
        this.owner = owner;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        if (this.owner.connectionState == 2) {
            boolean discoverServices = this.gatt.discoverServices();
            if (LockManager.isDebugEnabled()) {
                Log.i("BluetoothGatt", "Attempting to start service discovery:" + discoverServices);
            }
        } else if (this.owner.gattState.compareAndSet(1, 0)) {
            if (LockManager.isDebugEnabled()) {
                Log.e("BluetoothGatt", "Attempting to start service discovery: STATE_DISCONNECTED retry connect: ");
            }
            this.owner.mCallBack.onFail(200002);
        }
    }
}
