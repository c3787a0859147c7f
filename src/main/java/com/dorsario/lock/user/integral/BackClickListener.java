/*
 * Click handler that finishes the activity hosting the given IntegralRecordFragment, which closes
 * the score record screen.
 */
package com.dorsario.lock.user.integral;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final IntegralRecordFragment fragment;

    BackClickListener(IntegralRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getActivity().finish();
    }
}
