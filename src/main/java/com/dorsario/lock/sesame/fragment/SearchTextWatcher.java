package com.dorsario.lock.sesame.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

/**
 * Switches SesameSearchFragment's panels between recommendations and contact suggestions as the
 * text changes.
 */
class SearchTextWatcher implements TextWatcher {
    final SesameSearchFragment fragment;

    /**
     * Holds the text length that beforeTextChanged saw before the edit.
     */
    private int beforeChangeLength;

    SearchTextWatcher(SesameSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field shows the recommendations again and disables the search button.
        if (TextUtils.isEmpty(s)) {
            fragment.associateContactsPanel.setVisibility(View.GONE);
            fragment.searchedUserPanel.setVisibility(View.GONE);
            fragment.userRecommendPanel.setVisibility(View.VISIBLE);
            fragment.searchButton.setClickable(false);
        } else if (Math.abs(beforeChangeLength - s.length()) > 1) {
            //如果不是一个个字一个个字输入的
            return;
        } else {
            // Reached only when the length changed by at most one character. Typing "d" anywhere
            // in "abc" gives lengths 3 and 4, so it is handled. Pasting "hello" into an empty
            // field changes the length by five, so the method returns first.
            fragment.searchButton.setClickable(true);
            ArrayList associateContactsResult = fragment.filterContacts(s.toString());
            fragment.contactAdapter.replaceData(associateContactsResult);

            fragment.associateContactsPanel.setVisibility(View.VISIBLE);
            fragment.userRecommendPanel.setVisibility(View.GONE);
            fragment.searchedUserPanel.setVisibility(View.GONE);

            if (associateContactsResult != null && associateContactsResult.size() > 0) {
                fragment.associateHintView.setVisibility(View.VISIBLE);
            } else {
                fragment.associateHintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeChangeLength = s.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
