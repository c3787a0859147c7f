/*
 * Fills a transfer detail page from the RedPacketInfo passed in the intent. Its direction chooses
 * the sign and whether the money row and change link are active, and its amount and time fill the
 * text views. The title bar gets the owner subtitle. The activity then fetches a token through
 * RedPacketClient with the intent's TokenData, passing the title bar to the callback.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import redpacket.api.RedPacketClient;
import app.util.PrefStore;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

/**
 * 转账详情页面
 */
public class RPTransferDetailActivity extends RPBaseActivity {

    /**
     * Ignores a null bar. An empty owner name hides the subtitle; otherwise the name is formatted
     * into subtitle_content and shown.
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
        return RedPacketLayouts.rp_activity_transfer_detail;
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

        //获取红包信息
        RedPacketInfo redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        final TokenData tokenData = getIntent().getParcelableExtra("token_data");

        final LinearLayout ll_transfer_detail_money = (LinearLayout) findViewById(ViewIds.ll_transfer_detail_money);
        final LinearLayout ll_transfer_detail_time = (LinearLayout) findViewById(ViewIds.ll_transfer_detail_time);
        final TextView tv_transfer_detail_add = (TextView) findViewById(ViewIds.tv_transfer_detail_add);
        final TextView tv_transfer_detail_money = (TextView) findViewById(ViewIds.tv_transfer_detail_money);
        final TextView tv_transfer_detail_change = (TextView) findViewById(ViewIds.tv_transfer_detail_change);
        final TextView tv_transfer_detail_time = (TextView) findViewById(ViewIds.tv_transfer_detail_time);

        // 根据红包的类型初始化数据
        if (null == redPacketInfo) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }

        // "RECEIVE" shows the money row with "+" and makes the change text open the change flow
        // with this packet and token. "SEND" hides the row and uses "-". A non-empty value that is
        // neither leaves the row and the sign as the layout has them, and an empty value hides the
        // row.
        if (!TextUtils.isEmpty(redPacketInfo.moneyMsgDirect)) {

            if (redPacketInfo.moneyMsgDirect.equals("RECEIVE")) {
                ll_transfer_detail_money.setVisibility(View.VISIBLE);
                tv_transfer_detail_add.setText("+");

                // Only received transfers get a click handler on the change text.
                tv_transfer_detail_change.setOnClickListener(new TransferDetailChangeClickListener(this, redPacketInfo, tokenData));
            } else if (redPacketInfo.moneyMsgDirect.equals("SEND")) {
                ll_transfer_detail_money.setVisibility(View.GONE);
                tv_transfer_detail_add.setText("-");
            }

        } else {
            ll_transfer_detail_money.setVisibility(View.GONE);
        }

        // The amount string is shown as given, without formatting; when it is empty the view keeps
        // its layout text.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketAmount)) {
            tv_transfer_detail_money.setText(redPacketInfo.redPacketAmount);
        }

        // Both an empty time and the string "0" are treated as no time, so the row is hidden; any
        // other value is shown unchanged.
        if (TextUtils.isEmpty(redPacketInfo.transferTime) || redPacketInfo.transferTime.equals("0")) {
            ll_transfer_detail_time.setVisibility(View.GONE);
        } else {
            ll_transfer_detail_time.setVisibility(View.VISIBLE);
            tv_transfer_detail_time.setText(redPacketInfo.transferTime);
        }

        // 初始化顶部工具栏
        RPTitleBar titleBar = (RPTitleBar) findViewById(ViewIds.title_bar_transfer_detail);
        titleBar.setLeftLayoutClickListener(new TransferDetailBackClickListener(this));
        updateSubTitle(titleBar);

        //更新红包Token
        RedPacketClient.getInstance().fetchToken(tokenData, new TransferDetailTokenCallback(this, titleBar));
    }
}
