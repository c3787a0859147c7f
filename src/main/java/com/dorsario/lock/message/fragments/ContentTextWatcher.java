package com.dorsario.lock.message.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Every edit of the text message stamps the fragment's last time, which makes the text the
 * message to send and refreshes the send button; emptied text clears it again.
 */
class ContentTextWatcher implements TextWatcher {

    final PostTextInboxMsgFragment fragment;

    ContentTextWatcher(PostTextInboxMsgFragment fragment) {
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
        fragment.setLastTime(s.length() > 0 ? System.currentTimeMillis() : 0L);
    }
}
