/*
 * Handles back on the fingerprint-add screen: stops the finger image animation, then finishes the
 * host activity.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.component.base.BackPressHandler;

class AddBackHandler implements BackPressHandler{
    final KeyFingerPrintAdd fragment;

    AddBackHandler(KeyFingerPrintAdd fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleBackPress() {
        fragment.ivFinger.clearAnimation();
        fragment.getActivity().finish();
        // Returning true marks the press as consumed.
        return true;
    }
}
