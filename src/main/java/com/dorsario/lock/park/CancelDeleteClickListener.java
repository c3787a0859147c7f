/*
 * Cancel-button handler for the delete-car confirmation dialog; a click runs no code of its own.
 */
package com.dorsario.lock.park;

import android.view.View;

class CancelDeleteClickListener implements View.OnClickListener {
    final DeleteCarDialogClickListener listener;

    CancelDeleteClickListener(DeleteCarDialogClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {

    }
}
