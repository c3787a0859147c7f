/*
 * Click handler that cancels the dialog held in the fragment's dialog field.
 */
package com.dorsario.lock.bracelet.fragment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BraceletInfoFragment fragment;

    CancelClickListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.cancel();
    }
}
