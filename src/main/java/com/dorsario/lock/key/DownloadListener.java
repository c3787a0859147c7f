/*
 * Reacts to the key download sync on behalf of the download fragment. Before loading, it passes
 * the sync's ready callback to the fragment's verification dialog. On completion it announces the
 * change and lets the fragment finish after a delay. On error it shows a dialog chosen by result
 * code.
 */
package com.dorsario.lock.key;

import app.event.EventBus;

import com.dorsario.lock.key.dialog.MessageDialog;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.utils.KeySyncUtils;
import com.dorsario.tjjrj.R;

class DownloadListener implements KeySyncUtils.KeySyncCallback {
    final KeyDownloadFragment fragment;

    DownloadListener(KeyDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        EventBus.getDefault().post(new KeyOperationResult());
        fragment.runSuccessDelayed();
    }

    @Override
    public void onError(int resultCode, KeySyncUtils.ReadyCallback callback) {
        switch (resultCode) {
            // Code 0 shows the no-data dialog, which closes on OK or by itself after 2 × 1000 =
            // 2000 ms; no retry is offered.
            case 0:
                fragment.dismissSyncProgress();
                final MessageDialog noDataDialog = new MessageDialog(fragment.getContext());
                noDataDialog.setContentView(R.layout.dialog_no_data);
                noDataDialog.findViewById(R.id.btn_ok).setOnClickListener(view -> noDataDialog.dismiss());
                noDataDialog.showAutoDismiss(2 * 1000);
                break;
            // Codes 1 and 2 share the network-error dialog. Any other code matches no case, so the
            // sync progress stays showing.
            case 1:
            case 2:
                fragment.dismissSyncProgress();
                final MessageDialog dialog = new MessageDialog(fragment.getContext());
                dialog.setContentView(R.layout.dialog_net_error);
                dialog.findViewById(R.id.iv_close_dialog).setOnClickListener(view -> dialog.dismiss());
                // OK closes the dialog, resumes the sync through the ready callback and shows
                // progress again; the close icon only dismisses.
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
    public void onLoad(KeySyncUtils.ReadyCallback callback) {
        fragment.showVerifyDialog(callback);
    }
}
