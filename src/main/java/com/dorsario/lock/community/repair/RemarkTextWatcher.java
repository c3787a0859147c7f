/*
 * Shows the repair description's length as "n/120" and cuts the text back to 120 characters when
 * it grows past that.
 */
package com.dorsario.lock.community.repair;

import android.text.Editable;
import android.text.TextWatcher;

class RemarkTextWatcher implements TextWatcher {
    final RepairFragment fragment;

    RemarkTextWatcher(RepairFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int count = fragment.explainEdit.getText().toString().length();
        fragment.mCount.setText(count + "/120");
        if (count > 120) {
            // setText fires this watcher again, so e.g. a paste reaching 130 characters briefly
            // shows "130/120" and then settles at "120/120".
            fragment.explainEdit.setText(fragment.explainEdit.getText().toString().substring(0, 120));
        }
    }
}
