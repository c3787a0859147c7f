/*
 * Forwards a click from a view bound by KeyFingerPrintAdd$$ViewBinder to
 * KeyFingerPrintAdd.onClick, with rapid repeat taps filtered by the debouncing base class.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class AddClickListener extends DebouncingOnClickListener {
    final KeyFingerPrintAdd$$ViewBinder binder;
    final KeyFingerPrintAdd target;

    AddClickListener(KeyFingerPrintAdd$$ViewBinder binder, KeyFingerPrintAdd target) {
        this.binder = binder;
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onClick();
    }
}
