/*
 * Runs 500 ms after a disconnect and fails the exchange in every case: 200001 if gattState is back
 * at 0, otherwise 200004.
 */
package com.dorsario.lock.bluetooth;

class StateCheckTask implements Runnable {
    final GattCallbackHandler owner;

    StateCheckTask(GattCallbackHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.gattState.get() == 0) {
            this.owner.mCallBack.onFail(200001);
        } else {
            this.owner.mCallBack.onFail(200004);
        }
    }
}
