/*
 * Give-up button handler for ConfirmBackListener's dialog; it reaches the fragment through that
 * listener and finishes its activity, so unsaved edits are lost.
 */
package com.dorsario.lock.user.myorder;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ConfirmBackListener listener;

    FinishClickListener(ConfirmBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.fragment.getActivity().finish();
    }
}
