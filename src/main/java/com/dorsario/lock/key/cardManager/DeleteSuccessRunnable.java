/*
 * Runs on the UI thread after a single-card delete succeeds: it shows the success state in the
 * waiting dialog and removes the row at once. It also starts a 2000 ms timer that closes the
 * dialog and reloads the list.
 */
package com.dorsario.lock.key.cardManager;

import android.view.View;

import com.dorsario.tjjrj.R;

class DeleteSuccessRunnable implements Runnable {

    final DeleteItemCallback callback;

    DeleteSuccessRunnable(DeleteItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.loadingImage.clearAnimation();
        callback.fragment.loadingImage.setImageResource(R.drawable.ic_finger_delete);
        callback.fragment.delete.setText(R.string.pair_record_hint_delete_success);
        callback.fragment.keepConnectText.setVisibility(View.GONE);
        callback.fragment.count = new SuccessTimer(this, 2000, 1000).start();

        callback.listAdapter.removeItem(callback.position);
        callback.listAdapter.closeItem(callback.position);
    }

}
