/*
 * Forwards each digit tapped on the numeric keyboard to the password-setting fragment, turning the
 * int into its decimal string with i + "" before appendDigit.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import com.dorsario.lock.setting.securitysetting.number.view.NumericKeyboard;

class SettingNumberKeyListener implements NumericKeyboard.OnNumberClickListener {
    private final SettingNumberPasswordFragment fragment;
    SettingNumberKeyListener(SettingNumberPasswordFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onNumberClick(int i) {
        fragment.appendDigit(i + "");
    }
}
