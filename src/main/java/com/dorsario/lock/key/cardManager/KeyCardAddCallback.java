/*
 * Receives the lock's reply to adding a card. Success only sets the add screen's isSuccess flag,
 * on the calling thread. Failure posts FailToastRunnable to the UI thread if the screen is
 * attached.
 */
package com.dorsario.lock.key.cardManager;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class KeyCardAddCallback implements ResultCallback {

    final KeyCardAdd keyCardAdd;

    KeyCardAddCallback(KeyCardAdd keyCardAdd) {
        this.keyCardAdd = keyCardAdd;
    }

    @Override
    public void onSuccess(OpenResult result) {
        keyCardAdd.isSuccess = true;
    }

    @Override
    public void onError(int errorCode) {
        if (keyCardAdd.getActivity() != null) {
            keyCardAdd.getActivity().runOnUiThread(new FailToastRunnable(this));
        }
    }

}
