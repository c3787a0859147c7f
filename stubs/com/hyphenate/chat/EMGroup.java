// Stand-in for the Hyphenate (Easemob) IM SDK, which no registry serves: an in-memory IM that keeps
// conversations and messages per user and hands a sent message to the receiver's listeners.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
    final String groupId;
    final String groupName;
    final List<String> members = new ArrayList<>();

    EMGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public java.util.List<String> getMembers() {
        return new ArrayList<>(members);
    }

    public int getMemberCount() {
        return members.size();
    }
}
