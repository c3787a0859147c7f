/*
 * Handles a click that depends on the chat type: it clears the history for chatType 1 and opens
 * group details for any other type.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.view.View;

class ChatToggleClickListener implements View.OnClickListener {

    final EaseChatFragment chatFragment;

    ChatToggleClickListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onClick(View v) {
        // 1 is a single chat
        if (chatFragment.chatType == 1) {
            // emptyHistory is left to the fragment, including any confirmation it shows first.
            chatFragment.emptyHistory();
        } else {
            chatFragment.toGroupDetails();
        }
    }
}
