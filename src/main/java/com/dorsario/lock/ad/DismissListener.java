/*
 * Forwards the dialog's dismissal to the host activity when it implements AdActionListener; with
 * any other or no activity nothing happens.
 */
package com.dorsario.lock.ad;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final TalkAdFragment fragment;

    DismissListener(TalkAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(this.fragment.getActivity() instanceof TalkAdFragment.AdActionListener) {
            ((TalkAdFragment.AdActionListener)this.fragment.getActivity()).onDismiss();
        }

    }
}
