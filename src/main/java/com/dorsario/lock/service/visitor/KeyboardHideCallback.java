/*
 * Scroll-touch listener for the temporary-visitor form. On a finger move it hides the soft
 * keyboard using the fragment's view window token, then clears focus from the name and contact
 * fields.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.dorsario.lock.service.view.ScrollViewExt;

class KeyboardHideCallback implements ScrollViewExt.ScrollListener {
    final VisitorTempFragment fragment;

    KeyboardHideCallback(VisitorTempFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchMove() {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is first requested with SHOW_FORCED and then hidden through the fragment
        // view's window token.
        imm.showSoftInput(fragment.view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(fragment.view.getWindowToken(), 0);
        fragment.binding.visitorName.clearFocus();
        fragment.binding.contactEdit.clearFocus();
    }
}
