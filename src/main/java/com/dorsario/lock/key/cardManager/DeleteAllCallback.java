/*
 * Receives the lock's reply to the clear-all request. On the UI thread it stops the spinner in the
 * waiting dialog, shows a success or failure icon and text, and hides the keep-connected hint. It
 * then starts a 2000 ms timer that closes the dialog, and on success also reloads the list.
 */
package com.dorsario.lock.key.cardManager;

import android.app.Activity;
import android.view.View;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.tjjrj.R;

class DeleteAllCallback implements ResultCallback {

    final KeyCardListFragment fragment;

    DeleteAllCallback(KeyCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult result) {
        // A null activity means the fragment is detached, so the reply is dropped and the dialog
        // views are left alone.
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            fragment.loadingImage.clearAnimation();
            fragment.loadingImage.setImageResource(R.drawable.ic_finger_delete);
            fragment.delete.setText(R.string.pair_record_hint_delete_success);
            fragment.keepConnectText.setVisibility(View.GONE);
            // Stored in count so onDestroyView can cancel it before it fires.
            fragment.count = new SuccessCountDownTimer(this, 2000, 1000).start();
        });

    }

    @Override
    public void onError(int errorCode) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            fragment.loadingImage.clearAnimation();
            fragment.loadingImage.setImageResource(R.drawable.ic_finger_fail);
            fragment.keepConnectText.setVisibility(View.GONE);

            fragment.delete.setText(R.string.pair_record_hint_delete_faild);

            fragment.count = new DismissCountDownTimer(this, 2000, 1000).start();
        });


    }
}
