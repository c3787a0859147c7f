/*
 * Calls the dialog listener's QQ share callback, then dismisses the dialog, allowing the dismissal
 * even after its state was saved.
 */
package com.dorsario.lock.service.view;

import android.view.View;

class ShareDialogQqClickListener implements View.OnClickListener {
    final VisitorShareDialog dialog;

    ShareDialogQqClickListener(VisitorShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.listener.onShareQq();
        dialog.dismissAllowingStateLoss();
    }
}
