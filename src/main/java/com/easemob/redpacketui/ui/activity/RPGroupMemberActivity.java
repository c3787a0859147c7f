/*
 * Lets the user pick one member of a group. It fetches the members for the "group_id" extra
 * through the host-supplied UserListFetcher, puts a made-up "all" row first, fills in sort letters
 * the host left null, and hands the rows to the adapter. A click on any row returns that row and
 * the adapter's list as the OK result and closes the screen.
 */
package com.easemob.redpacketui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsario.tjjrj.R;
import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.redpacket.adapter.GroupMemberAdapter;
import redpacket.api.Callback;
import redpacket.api.RedPacketClient;
import redpacket.api.UserListFetcher;

/**
 * Picks the receiver of an exclusive packet among the group's members, which the host supplies
 * through RedPacketClient's UserListFetcher. The first row, "all", goes back to a group packet.
 * Returns "group_member" (the pick) and "group_members" (the list).
 */
public class RPGroupMemberActivity extends RPBaseActivity implements GroupMemberAdapter.OnMemberClickListener {
    /**
     * Null when the intent has no "group_id" extra; it is passed to the fetcher as it is.
     */
    private String groupId;
    private GroupMemberAdapter adapter;

    @Override
    protected void initIntentData(Bundle extras) {
        groupId = extras.getString("group_id");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.rp_activity_group_member;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.group_member_list);
    }

    @Override
    protected void onNetworkConnected(NetworkStatus.NetType type) {
    }

    @Override
    protected void onNetworkDisconnected() {
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) findViewById(R.id.group_member_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberAdapter(this);
        adapter.setOnMemberClickListener(this);
        list.setAdapter(adapter);
        UserListFetcher fetcher = RedPacketClient.getInstance().getUserListFetcher();
        // With no fetcher registered the list stays empty and no loading state is shown.
        if (fetcher == null) {
            return;
        }
        showLoading();
        // The loading state stays up until the fetcher calls onSuccess or onError.
        fetcher.fetchUsers(groupId, new Callback<List<RPUserBean>>() {
            @Override
            public void onSuccess(List<RPUserBean> users) {
                hideLoading();
                List<RPUserBean> rows = new ArrayList<>();
                // Only the nickname and the sort letter are set on the "all" row, and it is always
                // at position 0.
                RPUserBean all = new RPUserBean();
                all.userNickname = getString(R.string.tv_all_person);
                all.sortLetters = "$";
                rows.add(all);
                for (RPUserBean user : users) {
                    // A sort letter the host already set is kept. Otherwise, for example, the
                    // nickname "anna" gives "A", while a null or empty nickname gives "#".
                    if (user.sortLetters == null) {
                        user.sortLetters = user.userNickname == null || user.userNickname.isEmpty()
                                ? "#" : user.userNickname.substring(0, 1).toUpperCase();
                    }
                    rows.add(user);
                }
                adapter.setMembers(rows);
            }

            @Override
            public void onError(String error, String msg) {
                hideLoading();
                // showToast shows nothing when msg is null or empty.
                showToast(msg);
            }
        });
    }

    @Override
    public void onMemberClick(RPUserBean member, int position) {
        Intent data = new Intent();
        data.putExtra("group_member", member);
        // putParcelableArrayListExtra needs an ArrayList of Parcelables, so getMembers has to
        // return that type.
        data.putParcelableArrayListExtra("group_members", adapter.getMembers());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
