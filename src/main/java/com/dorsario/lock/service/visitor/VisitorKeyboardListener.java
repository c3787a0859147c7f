/*
 * Scroll callback for a ScrollViewExt that dismisses the soft keyboard whenever the user drags. It
 * asks InputMethodManager to show input for the stored view, hides it with that view's window
 * token, then clears focus from the activity's focused view.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorsario.lock.service.view.ScrollViewExt;

class VisitorKeyboardListener implements ScrollViewExt.ScrollListener {
    final VisitorOAFragment fragment;
    final View view;

    VisitorKeyboardListener(VisitorOAFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onTouchMove() {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // This local shadows the view field, so focus is cleared on the activity's focused view,
        // not on the stored one.
        View view = fragment.getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
        }
    }
}
