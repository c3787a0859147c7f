/*
 * Limits the reply box of QueryApplyDetailsFragment to 120 characters and shows the running count
 * in countText after each edit.
 */
package com.dorsario.lock.user.query;

import android.text.Editable;
import android.text.TextWatcher;

class ReplyTextWatcher implements TextWatcher {
    final QueryApplyDetailsFragment fragment;

    ReplyTextWatcher(QueryApplyDetailsFragment fragment) {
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
        // The count uses trimmed length, but the cut applies to the untrimmed text. Typing a 125th
        // character with no surrounding spaces shows "125/120". setText then cuts the text to 120
        // and fires this method again, which shows "120/120" and stops.
        int length = fragment.explainEdit.getText().toString().trim().length();
        fragment.countText.setText(length + "/120");
        if(length > 120){
            fragment.explainEdit.setText(fragment.explainEdit.getText().toString().substring(0,120));
        }
    }
}
