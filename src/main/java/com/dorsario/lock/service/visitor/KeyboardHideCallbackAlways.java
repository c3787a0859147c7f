package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.dorsario.lock.service.view.ScrollViewExt;

/**
 * Scroll-touch listener for the long-term visitor form. It does the same as KeyboardHideCallback,
 * but the second field it clears focus from is shareContactEdit, not contactEdit.
 */
class KeyboardHideCallbackAlways implements ScrollViewExt.ScrollListener {
    final VisitorAlwaysFragment fragment;

    KeyboardHideCallbackAlways(VisitorAlwaysFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTouchMove() {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forced show, then hide by window token, matching the temporary-visitor listener; keep
        // the two in step if this changes.
        imm.showSoftInput(fragment.view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(fragment.view.getWindowToken(), 0);
        fragment.binding.visitorName.clearFocus();
        fragment.binding.shareContactEdit.clearFocus();
    }
}
