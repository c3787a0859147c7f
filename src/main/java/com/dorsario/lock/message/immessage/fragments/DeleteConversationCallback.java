/*
 * Acts on the answer to a delete-conversation alert: when confirmed, it deletes the conversation
 * for toChatUsername through the chat manager and refreshes the message list.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.os.Bundle;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseAlertDialog;

class DeleteConversationCallback implements EaseAlertDialog.AlertDialogUser {
    final EaseChatFragment chatFragment;

    DeleteConversationCallback(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onResult(boolean confirmed, Bundle bundle) {
        // A cancelled dialog leaves the conversation and the list untouched.
        if (confirmed) {
            EMClient.getInstance().chatManager().deleteConversation(chatFragment.toChatUsername, true);
            chatFragment.messageList.refresh();
        }
    }
}
