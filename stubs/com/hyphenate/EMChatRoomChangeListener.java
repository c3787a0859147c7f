// Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: an in-memory IM that keeps
// conversations and messages per user and hands a sent message to the receiver's listeners.
package com.hyphenate;

import java.util.List;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onRemovedFromChatRoom(String roomId, String roomName, String participant);

    void onMuteListAdded(String roomId, List<String> mutes, long muteExpire);

    void onMuteListRemoved(String roomId, List<String> mutes);

    void onAdminAdded(String roomId, String admin);

    void onAdminRemoved(String roomId, String admin);

    void onOwnerChanged(String roomId, String newOwner, String oldOwner);
}
