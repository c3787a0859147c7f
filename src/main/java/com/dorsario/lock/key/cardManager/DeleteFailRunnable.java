/*
 * Runs on the UI thread after a single-card delete fails: it stops the spinner, shows the failure
 * icon and text, and closes the waiting dialog 2000 ms later.
 */
package com.dorsario.lock.key.cardManager;

import android.view.View;

import com.dorsario.tjjrj.R;

class DeleteFailRunnable implements Runnable {

    final DeleteItemCallback callback;

    DeleteFailRunnable(DeleteItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.loadingImage.clearAnimation();
        callback.fragment.loadingImage.setImageResource(R.drawable.ic_finger_fail);
        callback.fragment.keepConnectText.setVisibility(View.GONE);
        callback.fragment.delete.setText(R.string.pair_record_hint_delete_faild);
        new DismissTimer(this, 2000, 1000).start();
    }

}
