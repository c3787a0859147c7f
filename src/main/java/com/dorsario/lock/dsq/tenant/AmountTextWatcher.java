/*
 * Watches an amount field and, when its text is one or more digits plus one trailing character,
 * resets the length filter on binding.etAmount so that at most two more characters fit; the other
 * two callbacks are empty.
 */
package com.dorsario.lock.dsq.tenant;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

import com.dorsario.lock.binding.TenantTypeSwipeBinding;

import java.util.regex.Pattern;

class AmountTextWatcher implements TextWatcher {

    final BillAddItemBinder binder;
    final TenantTypeSwipeBinding binding;

    AmountTextWatcher(BillAddItemBinder binder, TenantTypeSwipeBinding binding) {
        this.binder = binder;
        this.binding = binding;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Caps the input length at two characters beyond the current text
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The dot is unescaped, so any final character matches: "12." gives a limit of 5, and so
        // does "123".
        Pattern pt = Pattern.compile("^\\d+.$");
        boolean result = pt.matcher(s).matches();
        if(result){
            binding.etAmount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(s.length()+2)});
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
