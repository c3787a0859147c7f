/*
 * Runs on the UI thread after a successful clear. It stops the spinner, shows the deleted icon and
 * success text, and hides the keep-connected hint. It then starts a two-second timer that closes
 * the dialog and leaves the screen.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.tjjrj.R;

class DeleteSuccessTask implements Runnable {
    final DeleteCallback callback;

    DeleteSuccessTask(DeleteCallback callback) {
        this.callback = callback;
    }

    @Override public void run() {
        callback.fragment.loadingImage.clearAnimation();
        callback.fragment.loadingImage.setImageResource(R.drawable.ic_finger_delete);
        callback.fragment.delete.setText(R.string.pair_record_hint_delete_success);
        callback.fragment.keepConnectText.setVisibility(View.GONE);
        callback.fragment.count = new DismissAndExitTimer(this, 2000, 1000);
        callback.fragment.count.start();
    }
}
