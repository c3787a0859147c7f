/*
 * Hosts the transfer screen. It requires a RedPacketInfo in the intent, and on first creation puts
 * a TransferFragment built from it into the container. It fills the title bar subtitle from the
 * stored owner name, then asks RedPacketClient to fetch a token with the intent's TokenData. The
 * activity and the title bar are both handed to the token callback.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import redpacket.api.RedPacketClient;
import app.util.PrefStore;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.dialog.TransferFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

public class RPTransferActivity extends RPBaseActivity {

    /**
     * Does nothing for a null bar. With no owner name the subtitle is hidden; otherwise it is
     * shown with the name formatted into subtitle_content.
     */
    void updateSubTitle(RPTitleBar titleBar) {
        if (titleBar == null) {
            return;
        }

        if (TextUtils.isEmpty(PrefStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            titleBar.setSubTitle(String.format(getString(StringResourceIds.subtitle_content), PrefStore.getInstance().getOwnerName()));
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutId() {
        return RedPacketLayouts.rp_activity_transfer;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected void onNetworkConnected(NetworkStatus.NetType type) {

    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {

        RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        final TokenData tokenData = getIntent().getParcelableExtra("token_data");

        // A launch without "red_packet_info" fails here with an exception, before any fragment is
        // built.
        if (null == redPacketInfo) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }
        // Skipped on recreation, because the fragment manager restores the fragment that was
        // already added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(ViewIds.transfer_fragment_container, TransferFragment.newInstance(redPacketInfo)).commit();
        }

        RPTitleBar titleBar = (RPTitleBar) findViewById(ViewIds.transfer_title_bar);
        titleBar.setLeftLayoutClickListener(new TransferBackClickListener(this));
        updateSubTitle(titleBar);

        // Unlike the fragment add, the token request runs on every creation, including after
        // recreation.
        RedPacketClient.getInstance().fetchToken(tokenData, new TransferTokenCallback(this, titleBar));
    }
}
