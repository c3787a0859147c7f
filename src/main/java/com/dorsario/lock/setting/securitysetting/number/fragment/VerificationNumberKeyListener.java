/*
 * Forwards each tapped keyboard digit to the verification fragment as its decimal string (i + "")
 * through appendDigit.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import com.dorsario.lock.setting.securitysetting.number.view.NumericKeyboard;

class VerificationNumberKeyListener implements NumericKeyboard.OnNumberClickListener {
    private final VerificationNumberPasswordFragment fragment;
    VerificationNumberKeyListener(VerificationNumberPasswordFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onNumberClick(int i) {
        fragment.appendDigit(i + "");
    }
}
