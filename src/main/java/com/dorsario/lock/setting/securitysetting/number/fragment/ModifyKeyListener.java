/*
 * Forwards each digit tapped on the numeric keyboard to ModifyNumberPasswordFragment, which places
 * it in the first empty password slot.
 */
package com.dorsario.lock.setting.securitysetting.number.fragment;

import com.dorsario.lock.setting.securitysetting.number.view.NumericKeyboard;

 class ModifyKeyListener implements NumericKeyboard.OnNumberClickListener {
    final ModifyNumberPasswordFragment owner;

    ModifyKeyListener(ModifyNumberPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNumberClick(int digit) {
        owner.appendDigit(digit+"");
        
    }
}
