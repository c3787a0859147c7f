/*
 * Shows one packet's detail. On creation it attaches itself as the presenter's view, shows the
 * loading state and asks the presenter for the first page of the packet built from the extras. The
 * presenter answers through one of the three ShareDataView methods. Each of them hides the loading
 * state and then shows the error layout, or puts a single or a group detail fragment into the
 * container. The presenter is detached when the activity is destroyed.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorsario.tjjrj.R;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.dialog.GroupPacketDetailFragment;
import com.easemob.redpacketui.ui.dialog.PacketDetailFragment;

import java.util.HashMap;

import app.redpacket.presenter2.RedPacketDetailPresenter;
import app.view.ShareDataView;

/**
 * A packet's detail: loads the packet's records (first page) and shows the single detail or the
 * group detail list. Extras: "ID", "chat_type", "message_direct", "to_user_id",
 * "user_to_avatar", "group_red_packet_type".
 */
public class RPDetailActivity extends RPBaseActivity implements ShareDataView {
    private final RedPacketDetailPresenter presenter = new RedPacketDetailPresenter();
    /**
     * Filled by initIntentData before initViewsAndEvents runs. When the intent has no extras the
     * base class skips initIntentData, so the request goes out with the field defaults.
     */
    private final RedPacketInfo redPacketInfo = new RedPacketInfo();

    @Override
    protected void initIntentData(Bundle extras) {
        redPacketInfo.redPacketId = extras.getString("ID");
        // getInt gives 0 when "chat_type" is absent.
        redPacketInfo.chatType = extras.getInt("chat_type");
        redPacketInfo.moneyMsgDirect = extras.getString("message_direct");
        redPacketInfo.toNickName = extras.getString("to_user_id");
        redPacketInfo.toAvatarUrl = extras.getString("user_to_avatar");
        redPacketInfo.groupMoneyType = extras.getString("group_red_packet_type");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.rp_activity_detail;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.detail_fragment_container);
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
        findViewById(R.id.detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The activity is attached as the presenter's view before the request starts, so the
        // presenter has a view to answer to.
        presenter.attach(this);
        showLoading();
        presenter.loadDetail(redPacketInfo, 0, 12);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before super.onDestroy, which also removes this activity from
        // NetStateReceiver.
        presenter.detachView(true);
        super.onDestroy();
    }

    @Override
    public void showShareDataError(String errorCode, String errorMessage) {
        hideLoading();
        // No retry listener is passed, so tapping the error text does nothing.
        showErrorLayout(true, errorMessage, null);
    }

    @Override
    public void showShareRedPacket(RedPacketInfo detail) {
        hideLoading();
        // commitAllowingStateLoss is used because the answer can arrive after the activity has
        // saved its state, and a plain commit would throw then. The fragment replaces whatever the
        // container already holds.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_fragment_container, PacketDetailFragment.newInstance(detail)).commitAllowingStateLoss();
    }

    @Override
    public void showShareData(HashMap<String, Object> map, String direct, String toNickname, String toAvatarUrl) {
        hideLoading();
        // The group detail gets the presenter's map together with the direction and the receiver's
        // name and avatar.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.detail_fragment_container,
                        GroupPacketDetailFragment.newInstance(map, direct, toNickname, toAvatarUrl)).commitAllowingStateLoss();
    }
}
