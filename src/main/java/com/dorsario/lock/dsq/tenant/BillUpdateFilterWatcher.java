package com.dorsario.lock.dsq.tenant;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class BillUpdateFilterWatcher implements TextWatcher {
    final BillUpdateFragment billUpdateFragment;
    private InputFilter[] originalFilters;

    BillUpdateFilterWatcher(BillUpdateFragment fragment) {
        this.billUpdateFragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // Once a decimal point is typed, allow at most two more digits
        Pattern pattern = Pattern.compile("^\\d+\\.$");
        Matcher matcher = pattern.matcher(sequence);
        if (matcher.matches()) {
            if (originalFilters == null) {
                originalFilters = billUpdateFragment.binding.amountEdit.getFilters();
            }
            // Caps total length at the point plus two: "12." (length 3) gets a limit of 5,
            // allowing "12.34". The earlier filters on etAmount are restored once the point is removed.
            billUpdateFragment.binding.amountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(sequence.length() + 2)});
        } else if (originalFilters != null && sequence.toString().indexOf('.') < 0) {
            billUpdateFragment.binding.amountEdit.setFilters(originalFilters);
            originalFilters = null;
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
