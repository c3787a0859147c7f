/*
 * Listens for chat SDK message events on behalf of IMConversationListFragment. Normal incoming
 * messages refresh the list. Command messages refresh it only while SessionHelper reports a
 * logged-in session, and any whose action is "refresh_group_money_action" is first saved as a
 * red-packet notice. Read, delivered and changed events are ignored.
 */
package com.dorsario.lock.message.immessage.fragments;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.dorsario.lock.login.SessionHelper;

import chat.redpacket.RedPacketHelper;

import java.util.List;

class ConversationMessageListener implements EMMessageListener {

    final IMConversationListFragment listFragment;

    ConversationMessageListener(IMConversationListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Any batch of new messages, of any size, queues a list refresh.
        listFragment.refresh();
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        // When no user is logged in, command messages are dropped without being saved and the list
        // is not refreshed.
        if (SessionHelper.isLoggedIn(listFragment.getContext())) {
            for (EMMessage message : messages) {
                // The cast assumes every message in this callback carries a command body.
                EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) message.getBody();
                final String action = cmdMessageBody.action();
                if ("refresh_group_money_action".equals(action)) {
                    RedPacketHelper.saveRedPacketNotice(message);
                }
            }

            // A single refresh follows the whole batch, so many commands still cost only one
            // refresh request.
            listFragment.refresh();
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> message) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
    }
}
