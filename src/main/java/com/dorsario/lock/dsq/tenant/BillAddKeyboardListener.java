/*
 * Clears the current focus and hides the soft keyboard once the keyboard height watcher reports
 * the keyboard closed, so a focused field does not keep focus with no keyboard; keyboard opening
 * is ignored.
 */
package com.dorsario.lock.dsq.tenant;

import android.view.View;

import com.dorsario.lock.dsq.view.KeyboardHeightWatcher;
import app.ui.helper.KeyboardUtils;

class BillAddKeyboardListener implements KeyboardHeightWatcher.KeyboardListener {
    final BillAddFragment billAddFragment;

    BillAddKeyboardListener(BillAddFragment fragment) {
        this.billAddFragment = fragment;
    }

    @Override
    public void onKeyboardClosed(int keyboardHeightInPx) {
        View currentFocus = this.billAddFragment.getActivity().getCurrentFocus();
        // With no focused view, nothing is cleared and the keyboard is not hidden.
        if (currentFocus != null) {
            currentFocus.clearFocus();
            KeyboardUtils.hideKeyboard(billAddFragment.getActivity());
        }

    }

    @Override
    public void onKeyboardOpened(int keyboardHeightInPx) {
    }
}
