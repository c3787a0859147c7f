/*
 * Runnable that shows the network-unavailable toast over the fragment's activity; the string and
 * activity are read when it runs, not when it is built.
 */
package com.dorsario.lock.key;

import app.common.ui.toast.ToastUtil;

import com.dorsario.tjjrj.R;

class NetworkUnavailableToast implements Runnable {
    final KeyManageFragment keyManageFragment;

    NetworkUnavailableToast(KeyManageFragment keyManageFragment) {
        this.keyManageFragment = keyManageFragment;
    }

    @Override
    public void run() {
        ToastUtil.showToast(this.keyManageFragment
                .getString(R.string.network_is_not_available_please_try_again_later), this.keyManageFragment.getActivity());
    }
}
