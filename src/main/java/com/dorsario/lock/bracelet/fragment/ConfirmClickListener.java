/*
 * Click handler that opens the notification listener settings through BraceletManager and then
 * cancels the fragment's dialog.
 */
package com.dorsario.lock.bracelet.fragment;

import android.view.View;

import com.dorsario.lock.bracelet.sync.BraceletManager;

class ConfirmClickListener implements View.OnClickListener {
    final BraceletInfoFragment fragment;

    ConfirmClickListener(BraceletInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        BraceletManager.openNotificationListenerSettings(fragment.getActivity());
        fragment.dialog.cancel();
    }
}
