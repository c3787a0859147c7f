/*
 * Runs on the UI thread once the lock confirms a delete. It marks the delete control as succeeded,
 * removes the edited fingerprint from the local database and posts a FingerPrintInfo event with
 * fingerId 1.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import app.event.EventBus;

import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.key.event.FingerPrintInfo;
import com.dorsario.tjjrj.R;

class DeleteSuccessRunnable implements Runnable {

    final EditResultCallback callback;

    DeleteSuccessRunnable(EditResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.edit.delete.setText(R.string.pair_record_hint_delete_success);
        callback.edit.keepConnectText.setVisibility(View.GONE);
        DatabaseManager.getInstance(callback.edit.getContext()).getFingerPrintDao().delete(callback.edit.fingerPrint);
        FingerPrintInfo info = new FingerPrintInfo();
        info.fingerId = 1;
        EventBus.getDefault().post(info);
        // Leaving comes last, so the row is already deleted and the event already posted before
        // the screen closes.
        callback.edit.getActivity().onBackPressed();
    }
}
