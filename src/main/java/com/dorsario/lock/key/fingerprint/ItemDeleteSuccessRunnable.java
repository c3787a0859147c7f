/*
 * Applies a successful delete: frees the row's slot, shows the deleted state, starts a 2000 ms
 * timer that closes the dialog, then removes the row.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import com.dorsario.lock.db.dao.DBFingerPrint;
import com.dorsario.tjjrj.R;

class ItemDeleteSuccessRunnable implements Runnable {
    final DeleteResultCallback callback;

    ItemDeleteSuccessRunnable(DeleteResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
    // The slot index comes from the row's DBFingerPrint, so it must be read before the row is
    // removed below.
    callback.owner.fragment.slotStates.set(((DBFingerPrint) callback.adapter.getItem(callback.owner.position)).getIndex(), false);
    callback.owner.fragment.loadingImage.clearAnimation();
    callback.owner.fragment.loadingImage.setImageResource(R.drawable.ic_finger_delete);
    callback.owner.fragment.delete.setText(R.string.pair_record_hint_delete_success);
    callback.owner.fragment.keepConnectText.setVisibility(View.GONE);
    callback.owner.fragment.count = new DeleteSuccessTimer(this, 2000, 1000).start();
    // Removal is skipped when the position is no longer inside the adapter.
    if(callback.owner.position < callback.adapter.getCount()) {
        callback.adapter.closeItem(callback.owner.position);
        callback.adapter.removeItem(callback.owner.position);
    }
    }
}
