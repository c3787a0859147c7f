/*
 * Shows the delete-failed state in the list fragment and starts a 2000 ms timer that then closes
 * the waiting dialog.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.tjjrj.R;

class ItemDeleteFailRunnable implements Runnable {
    final DeleteResultCallback callback;
    final int resultCode;

    ItemDeleteFailRunnable(DeleteResultCallback callback, int resultCode) {
        this.callback = callback;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        // Code 110000 skips every step, leaving the loading animation and dialog as they are.
        if (resultCode != 110000) {
            callback.owner.fragment.loadingImage.clearAnimation();
            callback.owner.fragment.loadingImage.setImageResource(R.drawable.ic_finger_fail);
            callback.owner.fragment.keepConnectText.setVisibility(View.GONE);
            callback.owner.fragment.delete.setText(R.string.pair_record_hint_delete_faild);
            // The running timer is kept in the fragment's count field.
            callback.owner.fragment.count = new ItemDeleteFailTimer(ItemDeleteFailRunnable.this, 2000, 1000).start();
        }
    }
}
