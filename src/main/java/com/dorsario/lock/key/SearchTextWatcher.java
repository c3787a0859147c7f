package com.dorsario.lock.key;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Clearing the search box shows the search history again (an empty search shows it).
 */
class SearchTextWatcher implements TextWatcher {
    final SearchRegionFragment fragment;

    SearchTextWatcher(SearchRegionFragment fragment) {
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
        if (TextUtils.isEmpty(s)) {
            fragment.search("", null, 0, 0);
        }
    }
}
