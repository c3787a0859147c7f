/*
 * Mirrors each edit of the update form's amount field into its total label with a yuan sign
 * prefix, so typing "12.5" shows "¥12.5"; the before and after hooks do nothing.
 */
package com.dorsario.lock.dsq.tenant;

import android.text.Editable;
import android.text.TextWatcher;

class BillUpdateAmountWatcher implements TextWatcher {
    final BillUpdateFragment billUpdateFragment;

    BillUpdateAmountWatcher(BillUpdateFragment fragment) {
        this.billUpdateFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        billUpdateFragment.binding.totalAmountText.setText("¥" + sequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
