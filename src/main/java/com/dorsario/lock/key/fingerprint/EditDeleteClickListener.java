/*
 * Click handler built on ButterKnife's DebouncingOnClickListener, so rapid repeat taps are
 * dropped, that calls onDelete on the edit screen it holds.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class EditDeleteClickListener extends DebouncingOnClickListener {

    final KeyFingerPrintEdit$$ViewBinder binder;
    final KeyFingerPrintEdit edit;

    EditDeleteClickListener(KeyFingerPrintEdit$$ViewBinder binder, KeyFingerPrintEdit edit) {
        this.binder = binder;
        this.edit = edit;
    }

    @Override
    public void doClick(View view) {
        edit.onDelete();
    }
}
