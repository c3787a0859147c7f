/*
 * TextWatcher that keeps the remaining-characters label current as the text changes.
 */
package com.dorsario.lock.share.sina;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dorsario.tjjrj.R;

class RemainingCountWatcher implements TextWatcher {

    final WeiboEditorActivity activity;
    final String content;

    RemainingCountWatcher(WeiboEditorActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        TextView view = activity.remainingCountView;
        // Runs in onTextChanged, so s already holds the new text. The label shows the max length
        // for the content minus the current length; a max of 140 with 25 characters shows 115.
        view.setText(activity.getString(R.string.availd_text, activity.getMaxTextLength(content) - s.length()));
    }
    @Override
    public void afterTextChanged(Editable s) {}

}
