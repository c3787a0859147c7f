/*
 * Routes a click to the host activity's back handling, as if back were pressed on
 * IdentityVerifyFragment.
 */
package com.dorsario.lock.key.fingerprint;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final IdentityVerifyFragment fragment;

    BackClickListener(IdentityVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
