/*
 * Dismisses the given share dialog when a view is clicked, calling dismissAllowingStateLoss rather
 * than a plain dismiss.
 */
package com.dorsario.lock.service.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final VisitorShareDialog dialog;

    DismissClickListener(VisitorShareDialog dlg) {
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismissAllowingStateLoss();
    }
}
