/*
 * Watches a chat input box for a freshly typed "@" and opens PickAtUserActivity so a group member
 * can be picked to mention, passing the chat id as "groupId" with request code 15.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorsario.lock.message.immessage.activitys.PickAtUserActivity;

class AtMentionTextWatcher implements TextWatcher {

    final ChatFragment chatFragment;

    AtMentionTextWatcher(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count == 1 means exactly one character was inserted at start. So typing "@" triggers the
        // picker, but pasting "@bob" (count 4) or deleting text (count 0) does not.
        if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
            chatFragment.startActivityForResult(new Intent(chatFragment.getActivity(), PickAtUserActivity.class).
                            putExtra("groupId", chatFragment.toChatUsername),
                    15);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
