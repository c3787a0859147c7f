/*
 * Adds app features to the base chat screen. It sets itself as the helper for bubble and avatar
 * taps and adds a red-packet title button. It also handles the results of the context-menu and
 * red-packet screens it opens for result.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import chat.redpacket.RedPacketHelper;

import com.dorsario.lock.message.immessage.activitys.ContextMenuActivity;
import com.dorsario.lock.message.immessage.event.UnreadCountChangedEvent;
import com.dorsario.tjjrj.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import app.event.EventBus;

/**
 * The app's chat screen: the EaseUI chat plus red packets, the long-press menu of a message
 * (copy, delete) and @-mentions in group chats.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper {

    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SEND_MONEY = 16;

    @Override
    protected void setUpView() {
        // Set before super.setUpView, so the helper, the title buttons and the mention watcher are
        // in place before the conversation and the message list are set up.
        chatFragmentHelper = this;
        titleBar.setLeftButton(R.drawable.ease_mm_title_back, new ChatBackClickListener(this));
        titleBar.addRightTextButton(R.string.attach_red_packet,
                v -> RedPacketHelper.startRedPacketActivity(this, chatType, toChatUsername, REQUEST_CODE_SEND_MONEY));
        // Chat type 2 is a group chat, and only there does typing go through the @-mention
        // watcher.
        if (chatType == 2) {
            inputMenu.getEditText().addTextChangedListener(new AtMentionTextWatcher(this));
        }
        super.setUpView();
    }

    @Override
    public void onDestroyView() {
        // Leaving the chat read its messages: the list's badges are recounted.
        EventBus.getDefault().post(new UnreadCountChangedEvent());
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored when no context-menu message is held. Result 1 copies the message; 2
        // deletes it from the local conversation and refreshes the list; any other code does
        // nothing.
        if (requestCode == REQUEST_CODE_CONTEXT_MENU && contextMenuMessage != null) {
            if (resultCode == 1) {
                copy(contextMenuMessage);
            } else if (resultCode == 2) {
                EMClient.getInstance().chatManager().getConversation(toChatUsername)
                        .removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
            }
        } else if (requestCode == REQUEST_CODE_SEND_MONEY && resultCode == Activity.RESULT_OK && data != null) {
            // Only a successful red-packet screen that returns data sends a message; sendMessage
            // stamps the chat type and scrolls to it.
            sendMessage(RedPacketHelper.createRedPacketMessage(getActivity(), data, toChatUsername));
        }
    }

    private void copy(EMMessage message) {
        // Only text bodies are copied; for voice or other bodies the clipboard is left as it was.
        if (message.getBody() instanceof EMTextMessageBody) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) message.getBody()).getMessage()));
        }
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public void onAvatarLongClick(String username) {
    }

    /** A red packet opens on tap; other messages are not handled here. */
    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Messages that lack the "is_money_msg" attribute count as ordinary messages.
        if (message.getBooleanAttribute("is_money_msg", false)) {
            RedPacketHelper.openRedPacket(getActivity(), chatType, message, toChatUsername, messageList);
            return true;
        }
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        Bundle extras = new Bundle();
        // Chat type 3 is a chat room, and the menu screen learns of it through "ischatroom". Its
        // result comes back to onActivityResult under request code 14.
        extras.putBoolean("ischatroom", chatType == 3);
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class)
                .putExtra("message", message).putExtras(extras), REQUEST_CODE_CONTEXT_MENU);
    }
}
