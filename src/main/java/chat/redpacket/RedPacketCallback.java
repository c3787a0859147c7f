/*
 * Answers a member request synchronously from the IM client's cached group. Each member id becomes
 * a bean that takes its nickname and avatar from the cached user profile. A group missing from the
 * cache gives error code "-1" and no list.
 */
package chat.redpacket;

import com.easemob.redpacketsdk.bean.RPUserBean;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.ArrayList;
import java.util.List;

import redpacket.api.Callback;
import redpacket.api.UserListFetcher;

/**
 * Supplies the red-packet screens with a group's members (for exclusive packets), from the IM
 * client's group cache and the cached user profiles.
 */
class RedPacketCallback implements UserListFetcher {

    @Override
    public void fetchUsers(String groupId, Callback<List<RPUserBean>> callback) {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        if (group == null) {
            callback.onError("-1", "group " + groupId + " not found");
            return;
        }
        List<RPUserBean> users = new ArrayList<>();
        for (String member : group.getMembers()) {
            RPUserBean bean = new RPUserBean();
            bean.userId = member;
            EaseUser user = EaseUserUtils.getUserInfo(member);
            // A missing profile or nickname falls back to the member id. A missing avatar becomes
            // the literal "none".
            bean.userNickname = user != null && user.getNick() != null ? user.getNick() : member;
            bean.userAvatar = user != null && user.getAvatar() != null ? user.getAvatar() : "none";
            users.add(bean);
        }
        callback.onSuccess(users);
    }
}
