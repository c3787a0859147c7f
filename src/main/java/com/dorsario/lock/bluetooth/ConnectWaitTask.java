/*
 * Polls gattState on an executor thread while the notification-descriptor write is outstanding
 * (state 2). If the state is still 2 after more than 5000 sleepMillis(1) pauses, it moves it to 0
 * by compare-and-set and fails with 200003, so an advance to 3 at the same moment is not failed.
 */
package com.dorsario.lock.bluetooth;

class ConnectWaitTask implements Runnable {
    final GattCallbackHandler owner;

    ConnectWaitTask(GattCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int waitCount = 0;
        while (this.owner.gattState.get() == 2) {
            waitCount++;
            BluetoothConnection.sleepMillis(1);
            if (waitCount > 5000 && this.owner.gattState.compareAndSet(2, 0)) {
                this.owner.mCallBack.onFail(200003);
                return;
            }
        }
    }
}
