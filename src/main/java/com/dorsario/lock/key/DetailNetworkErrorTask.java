/*
 * Runnable that shows the detail fragment's network-unavailable message as a toast against the
 * fragment's current activity.
 */
package com.dorsario.lock.key;

import app.common.ui.toast.ToastUtil;

import com.dorsario.tjjrj.R;

class DetailNetworkErrorTask implements Runnable {
    final KeyDetailFragment fragment;

    DetailNetworkErrorTask(KeyDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ToastUtil.show(fragment.getString(R.string.network_is_not_available_please_try_again_later),
                fragment.getActivity());
    }
}
