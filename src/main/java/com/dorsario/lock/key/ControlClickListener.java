/*
 * Click handler that asks the key control fragment to show its delete dialog, whichever view it is
 * attached to.
 */
package com.dorsario.lock.key;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final KeyControlFragment fragment;

    ControlClickListener(KeyControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showDeleteDialog();
    }
}
