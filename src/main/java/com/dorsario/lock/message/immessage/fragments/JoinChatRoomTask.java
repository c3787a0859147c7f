/*
 * Finishes joining a chat room on the chat fragment. If the activity is still open and the
 * fragment still shows this room, it dismisses the progress dialog and sets the title from the
 * room. It then initialises the conversation, the message list and the refresh listener, in that
 * order.
 */
package com.dorsario.lock.message.immessage.fragments;

import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

class JoinChatRoomTask implements Runnable {

    final JoinRoomCallback joinRoomCallback;
    final EMChatRoom room;

    JoinChatRoomTask(JoinRoomCallback joinRoomCallback, EMChatRoom room) {
        this.joinRoomCallback = joinRoomCallback;
        this.room = room;
    }

    @Override
    public void run() {
        // If the activity is finishing or the fragment has moved to another chat id, nothing runs,
        // not even the progress dialog dismissal.
        if (!joinRoomCallback.chatFragment.getActivity().isFinishing()
                && joinRoomCallback.chatFragment.toChatUsername.equals(room.getId())) {
            joinRoomCallback.progressDialog.dismiss();
            // The room is read back from the chat room manager. The title falls back to the raw id
            // when the manager returns null.
            EMChatRoom item = EMClient.getInstance().chatroomManager().getChatRoom(joinRoomCallback.chatFragment.toChatUsername);
            if (item != null) {
                joinRoomCallback.chatFragment.titleBar.setTitle(item.getName());
                EMLog.d("EaseChatFragment", "join room success : " + item.getName());
            } else {
                joinRoomCallback.chatFragment.titleBar.setTitle(joinRoomCallback.chatFragment.toChatUsername);
            }
            // Conversation setup comes first, then the message list, then pull-to-refresh wiring.
            joinRoomCallback.chatFragment.initConversation();
            joinRoomCallback.chatFragment.initMessageList();
            joinRoomCallback.chatFragment.setRefreshListener();
        }
    }
}
