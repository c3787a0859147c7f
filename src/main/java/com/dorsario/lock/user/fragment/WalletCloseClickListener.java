/*
 * Click listener that finishes the Activity hosting the given WalletFragmentNew when the view it
 * is attached to is clicked.
 */
package com.dorsario.lock.user.fragment;

import android.view.View;

class WalletCloseClickListener implements View.OnClickListener {
    final WalletFragmentNew walletFragment;

    WalletCloseClickListener(WalletFragmentNew wfn) {
        this.walletFragment = wfn;
    }

    @Override
    public void onClick(View view) {
        walletFragment.getActivity().finish();
    }
}
