package chat.redpacket;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

/**
 * Background load of a group before its packet screen opens; the result sits in the IM client's
 * group cache.
 */
class GroupInfoLoader implements Runnable {
    final String groupId;
    volatile EMGroup group;

    GroupInfoLoader(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void run() {
        group = EMClient.getInstance().groupManager().getGroup(groupId);
    }
}
