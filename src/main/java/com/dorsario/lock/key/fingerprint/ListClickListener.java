/*
 * Click listener that passes the clicked view to clearAllFingerPrints on the list fragment it was
 * built with.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

class ListClickListener implements View.OnClickListener {

    final KeyFingerPrintListFragment fragment;

    ListClickListener(KeyFingerPrintListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.clearAllFingerPrints(view);
    }
}
