/*
 * Maps taps on the message list to EaseChatFragment. Avatar and bubble gestures go to the optional
 * chatFragmentHelper, and a long press on a bubble also records that message as
 * contextMenuMessage. A tap on resend asks for confirmation in a CommonDialog before the message
 * is sent again.
 */
package com.dorsario.lock.message.immessage.fragments;

import app.dialog.CommonDialog;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.dorsario.tjjrj.R;

class ChatMessageItemClickListener implements EaseChatMessageList.MessageListItemClickListener {

    final EaseChatFragment chatFragment;

    ChatMessageItemClickListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onUserAvatarClick(String username) {
        // With no helper set, avatar taps and long presses are silently ignored.
        if (chatFragment.chatFragmentHelper != null) {
            chatFragment.chatFragmentHelper.onAvatarClick(username);
        }
    }

    @Override
    public void onUserAvatarLongClick(String username) {
        if (chatFragment.chatFragmentHelper != null) {
            chatFragment.chatFragmentHelper.onAvatarLongClick(username);
        }
    }

    @Override
    public void onBubbleLongClick(EMMessage message) {
        // The message is stored before the helper check, so contextMenuMessage is updated even
        // when no helper is set.
        chatFragment.contextMenuMessage = message;
        if (chatFragment.chatFragmentHelper != null) {
            chatFragment.chatFragmentHelper.onMessageBubbleLongClick(message);
        }
    }

    @Override
    public boolean onBubbleClick(EMMessage message) {
        // With no helper, the click is reported as not handled by returning false.
        if (chatFragment.chatFragmentHelper == null) {
            return false;
        }
        return chatFragment.chatFragmentHelper.onMessageBubbleClick(message);
    }

    @Override
    public void onResendClick(EMMessage message) {
        final CommonDialog dialog = new CommonDialog(chatFragment.getActivity());
        dialog.setTitle(chatFragment.getString(R.string.confirm_resend));
        // resendMessage runs only from the OK button. Cancel has no action of its own here.
        dialog.setOkButtonDismissing(R.string.ok, viewDialog -> {
            chatFragment.resendMessage(message);
        });
        dialog.setCancelButton(R.string.cancel, null);
        dialog.show();
    }
}
