/*
 * Reacts to the key upload sync on behalf of the upload fragment. When the sync is prepared, it
 * shows the verification dialog with the sync's ready callback. On success it asks the fragment to
 * finish after a delay. On error it picks a dialog by code.
 */
package com.dorsario.lock.key;

import com.dorsario.lock.key.dialog.MessageDialog;
import com.dorsario.lock.key.utils.KeySyncUtils;
import com.dorsario.tjjrj.R;

class UploadListener implements KeySyncUtils.SyncListener {
    final KeyUploadFragment fragment;

    UploadListener(KeyUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(KeySyncUtils.ReadyCallback callback) {
        fragment.showVerifyDialog(callback);
    }

    @Override
    public void onError(int errorCode, KeySyncUtils.ReadyCallback callback) {
        switch (errorCode) {
            // Code 0 hides the upload progress and shows a MessageDialog that closes by itself
            // after 2 × 1000 = 2000 ms.
            case 0:
                fragment.hideUploadProgress();
                new MessageDialog(fragment.getContext()).showAutoDismiss(2 * 1000);
                break;
            case 1:
            // Codes 1 and 2 show the network-error dialog; any other code changes nothing on
            // screen.
            case 2:
                fragment.hideUploadProgress();
                final MessageDialog dialog = new MessageDialog(fragment.getContext());
                dialog.setContentView(R.layout.dialog_net_error);
                dialog.findViewById(R.id.iv_close_dialog).setOnClickListener(view -> dialog.dismiss());
                // OK resumes the sync through onReady and shows progress again; the close icon
                // only dismisses.
                dialog.findViewById(R.id.btn_ok).setOnClickListener(view -> {
                    dialog.dismiss();
                    callback.onReady();
                    fragment.showSyncProgress();
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void onSuccess() {
        fragment.finishUploadWithDelay();
    }
}
