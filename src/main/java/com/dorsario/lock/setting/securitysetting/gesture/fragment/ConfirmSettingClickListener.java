/*
 * Click handler for the dialog's confirm button: it opens gesture setup for request code 100 from
 * the owning fragment, then finishes that fragment's activity.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.view.View;

class ConfirmSettingClickListener implements View.OnClickListener {
    final GrestureFragment fragment;

    ConfirmSettingClickListener(GrestureFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        SettingGesturePasswordFragment.startForResult(fragment, 100);
        fragment.getActivity().finish();
    }
}
