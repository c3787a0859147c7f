/*
 * Shows a failed clear in the list's wait dialog on the UI thread, then starts a two-second timer
 * that closes the dialog.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.tjjrj.R;

class DeleteFailTask implements Runnable {
    final DeleteCallback callback;
    final int resultCode;

    DeleteFailTask(DeleteCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override public void run() {
        // Code 110000 is skipped. The spinner keeps turning, the dialog stays open and no timer
        // starts.
        if (resultCode == 110000) {
            return;
        }
        callback.fragment.loadingImage.clearAnimation();
        callback.fragment.loadingImage.setImageResource(R.drawable.ic_finger_fail);
        callback.fragment.keepConnectText.setVisibility(View.GONE);
        callback.fragment.delete.setText(R.string.pair_record_hint_delete_faild);
        // The timer is stored in the fragment's count field, which replaces any earlier timer
        // there.
        callback.fragment.count = new DeleteFailTimer(this, 2000, 1000);
        callback.fragment.count.start();
    }
}
