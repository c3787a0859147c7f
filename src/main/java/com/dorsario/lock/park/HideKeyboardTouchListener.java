/*
 * On any touch event, shows the fragment's in-app plate keyboard and hides the system soft
 * keyboard using the license field's window token.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardTouchListener  implements View.OnTouchListener {
    final AddCarLicenseFragment fragment;

    HideKeyboardTouchListener(AddCarLicenseFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        fragment.keyboardHelper.showKeyboard();

        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragment.licenseEdit.getWindowToken(),
               InputMethodManager.HIDE_NOT_ALWAYS);

        // Returning true consumes the event, so the view's own touch handling does not run.
        return true;
    }
}
