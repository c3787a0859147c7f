// Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: an in-memory IM that keeps
// conversations and messages per user and hands a sent message to the receiver's listeners.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps every user's conversations in memory, and sendMessage delivers synchronously: it files the
 * sent message under the sender and a received copy under each receiver, then calls this client's
 * listeners and the status callback before it returns, whereas the Hyphenate SDK sends over the
 * network and reports the outcome later.
 */
public class EMChatManager {
    /** Conversations per user, then per conversation id. */
    private final Map<String, Map<String, EMConversation>> store = new HashMap<>();
    /** The client's message listeners: they hear what reaches this client, whoever logged in after they were added. */
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager() {
    }

    private Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> map = store.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            store.put(user, map);
        }
        return map;
    }

    private void add(String user, String conversationId, EMMessage message) {
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(conversationId);
        if (conversation == null) {
            EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                    ? EMConversation.EMConversationType.GroupChat
                    : message.getChatType() == EMMessage.ChatType.ChatRoom
                    ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat;
            conversation = new EMConversation(conversationId, type);
            map.put(conversationId, conversation);
        }
        conversation.messages.add(message);
    }

    public void sendMessage(EMMessage message) {
        String from = EMClient.getInstance().getCurrentUser();
        if (from == null || message.getTo() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (message.getMessageStatusCallback() != null) {
                message.getMessageStatusCallback().onError(201, "not logged in or no receiver");
            }
            return;
        }
        message.setFrom(from);
        message.setDirection(EMMessage.Direct.SEND);
        message.setStatus(EMMessage.Status.SUCCESS);
        boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            add(from, message.getTo(), message);
        }
        List<String> receivers = new ArrayList<>();
        EMGroup group = EMClient.getInstance().groupManager().getGroup(message.getTo());
        if (message.getChatType() == EMMessage.ChatType.GroupChat && group != null) {
            receivers.addAll(group.members);
            receivers.remove(from);
        } else {
            receivers.add(message.getTo());
        }
        for (String receiver : receivers) {
            EMMessage received = message.copyFor(EMMessage.Direct.RECEIVE);
            String conversationId = message.getChatType() == EMMessage.ChatType.Chat ? from : message.getTo();
            if (!cmd) {
                add(receiver, conversationId, received);
            }
            for (EMMessageListener listener : new ArrayList<>(listeners)) {
                if (cmd) {
                    listener.onCmdMessageReceived(Collections.singletonList(received));
                } else {
                    listener.onMessageReceived(Collections.singletonList(received));
                }
            }
        }
        if (message.getMessageStatusCallback() != null) {
            message.getMessageStatusCallback().onSuccess();
        }
    }

    /** Stores a message locally for the current user without sending it. */
    public void saveMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        String conversationId = message.direct() == EMMessage.Direct.RECEIVE
                && message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        add(user, conversationId, message);
    }

    public EMConversation getConversation(String conversationId) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).get(conversationId);
    }

    /** The conversation, made (empty) first when createIfNotExists and it isn't there. */
    public EMConversation getConversation(String conversationId, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        Map<String, EMConversation> map = conversationsOf(EMClient.getInstance().getCurrentUser());
        EMConversation conversation = map.get(conversationId);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(conversationId, type);
            map.put(conversationId, conversation);
        }
        return conversation;
    }

    public Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversationsOf(EMClient.getInstance().getCurrentUser()));
    }

    /**
     * The deleteMessages argument is ignored here: the conversation just leaves the current user's
     * map, whereas the Hyphenate SDK deletes its stored messages only when this flag is true.
     */
    public boolean deleteConversation(String conversationId, boolean deleteMessages) {
        return conversationsOf(EMClient.getInstance().getCurrentUser()).remove(conversationId) != null;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
