/*
 * Dialog OK handler: starts SettingNumberPasswordFragment for request 102 through the
 * NumberFragment, then finishes that fragment's activity.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final NumberFragment owner;

    ResetClickListener(NumberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SettingNumberPasswordFragment.startForResult(owner, 102);

        owner.getActivity().finish();
    }
}
