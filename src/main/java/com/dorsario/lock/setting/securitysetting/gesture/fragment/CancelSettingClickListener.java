/*
 * Click handler for the dialog's cancel button, which asks the owning fragment to flip the gesture
 * switch back.
 */
package com.dorsario.lock.setting.securitysetting.gesture.fragment;

import android.view.View;

class CancelSettingClickListener implements View.OnClickListener {
    final GrestureFragment fragment;

    CancelSettingClickListener(GrestureFragment owner) {
        fragment = owner;
    }

    @Override
    public void onClick(View v) {
        fragment.refreshGestureSwitch();
    }
}
