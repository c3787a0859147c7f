/*
 * Click listener that keeps the SettingFragment passed to its constructor in a field so a click
 * handler can reach that fragment.
 */
package com.dorsario.lock.user.fragment;

import android.view.View;

class SettingClickListener implements View.OnClickListener {
    final SettingFragment settingFragment;

    SettingClickListener(SettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onClick(View view) {
    }
}
