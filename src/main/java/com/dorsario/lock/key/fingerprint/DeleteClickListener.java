/*
 * Delete click handler for one fingerprint row: holds the row position fixed at creation and
 * passes it to the adapter's confirmDelete.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final KeyFingerPrintListFragment.FingerPrintAdapter owner;
    final int position;

    DeleteClickListener(KeyFingerPrintListFragment.FingerPrintAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDelete(position);
    }
}
