/*
 * Source supplied by the app for group member profiles, delivered through Callback.
 */
package redpacket.api;

import com.easemob.redpacketsdk.bean.RPUserBean;

import java.util.List;

public interface UserListFetcher {
    void fetchUsers(String groupId, Callback<List<RPUserBean>> callback);
}
