/*
 * On each edit, trims the company-name field of CompanyDetailsFragment and keeps it within 60 by
 * the measure of ClickGuard.getCharLength. It then copies the result into the fragment's
 * company-name label.
 */
package com.dorsario.lock.lanyuan;

import android.text.Editable;

import lib.redpacket.ui.text.BaseTextWatcher;
import chat.redpacket.ClickGuard;

class CompanyNameWatcher extends BaseTextWatcher {
    final CompanyDetailsFragment fragment;
    CompanyNameWatcher(CompanyDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {

        String value = s.toString().trim();
        boolean change = false;
        int count = ClickGuard.getCharLength(value);
        // Removes one trailing character per pass and measures again, so an over-long value is cut
        // back only until the measure reaches 60 or less.
        while (count > 60) {
            value = value.substring(0, value.length() - 1);
            count = ClickGuard.getCharLength(value);
            change = true;
        }
        // Writing back fires afterTextChanged again, but the shortened value then passes the loop
        // untouched, so no further rewrite follows; moving the selection keeps the cursor at the
        // end.
        if (change) {
            fragment.companyNameEdit.setText(value);
            fragment.companyNameEdit.setSelection(value.length());
        }
        // The label always gets the trimmed text, even when the field itself keeps its surrounding
        // spaces.
        fragment.mTvCompanyName.setText(value);
    }
}
