/*
 * Limits the order-name field of PersonalDetailsFragment to a ClickGuard.getCharLength measure of
 * 20. It rewrites the field only when characters were cut.
 */
package com.dorsario.lock.lanyuan;

import android.text.Editable;

import lib.redpacket.ui.text.BaseTextWatcher;
import chat.redpacket.ClickGuard;

class PersonalNameWatcher extends BaseTextWatcher {

    final PersonalDetailsFragment fragment;

    PersonalNameWatcher(PersonalDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString().trim();
        boolean change = false;
        int count = ClickGuard.getCharLength(value);
        // Drops trailing characters one at a time, measuring again after each, until the value
        // fits within 20.
        while (count > 20) {
            value = value.substring(0, value.length() - 1);
            count = ClickGuard.getCharLength(value);
            change = true;
        }
        // Without a cut the field is left as typed, with its spaces; with one, the trimmed,
        // shortened value replaces it and the cursor moves to the end.
        if (change) {
            fragment.orderNameEdit.setText(value);
            fragment.orderNameEdit.setSelection(value.length());
        }
    }
}
