/*
 * Shows a live character count for the feedback fragment's issue text box after each edit and cuts
 * the text back to 2000 characters once it grows past that.
 */
package com.dorsario.lock.user.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackFragment feedbackFragment;

    FeedbackTextWatcher(FeedbackFragment feedbackFragment) {
        this.feedbackFragment = feedbackFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int length = feedbackFragment.issueEdit.getText().toString().length();
        feedbackFragment.mCount.setText(length + "/2000");
        // The counter is written before the check, so pasting 2005 characters first shows
        // 2005/2000 and then the text is cut to its first 2000 characters.
        if (length > 2000) {
            feedbackFragment.issueEdit.setText(feedbackFragment.issueEdit.getText().toString().substring(0, 2000));
        }
    }
}
