/*
 * Relays chat room events from the Hyphenate SDK to an EaseChatFragment. Member joins, exits and
 * kicks are shown as text notices. The hosting activity is closed when the open room is destroyed
 * or the current user is removed from it. The open room is the fragment's toChatUsername, which
 * destroy and removal events are checked against, while join and exit notices are shown for any
 * room id. Mute, admin and owner events are received but ignored.
 */
package com.dorsario.lock.message.immessage.fragments;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.chat.EMClient;

import java.util.List;

class ChatRoomChangeListener implements EMChatRoomChangeListener {
    final EaseChatFragment chatFragment;

    ChatRoomChangeListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onChatRoomDestroyed(String roomId, String roomName) {
        // Events for other rooms are ignored, so only destroying the room on screen closes the
        // screen.
        if (roomId.equals(this.chatFragment.toChatUsername)) {
            this.chatFragment.showMessage(" room : " + roomId + " with room name : " + roomName + " was destroyed");
            this.chatFragment.getActivity().finish();
        }
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onMemberJoined(String roomId, String participant) {
        this.chatFragment.showMessage("member : " + participant + " join the room : " + roomId);
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onMemberExited(String roomId, String roomName, String participant) {
        this.chatFragment.showMessage("member : " + participant + " leave the room : " + roomId + " room name : " + roomName);
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
        if (roomId.equals(this.chatFragment.toChatUsername)) {
            // When the removed participant is the current user, the room is left on the SDK side
            // before the activity finishes. Any other removed member only gets a notice.
            if (EMClient.getInstance().getCurrentUser().equals(participant)) {
                EMClient.getInstance().chatroomManager().leaveChatRoom(this.chatFragment.toChatUsername);
                this.chatFragment.getActivity().finish();
                return;
            }
            this.chatFragment.showMessage("member : " + participant + " was kicked from the room : " + roomId + " room name : " + roomName);
        }
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onMuteListAdded(String roomId, List<String> mutes, long muteExpire) {
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onMuteListRemoved(String roomId, List<String> mutes) {
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onAdminAdded(String roomId, String admin) {
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onAdminRemoved(String roomId, String admin) {
    }

    @Override // com.hyphenate.EMChatRoomChangeListener
    public void onOwnerChanged(String roomId, String newOwner, String oldOwner) {
    }
}
