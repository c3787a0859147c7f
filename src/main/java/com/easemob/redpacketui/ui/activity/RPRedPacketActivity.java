/*
 * Shows the send form: the single-chat form when chatType is 1, and the group form for any other
 * value. It fetches the token through RedPacketClient while the loading state covers the form.
 * requestRefresh lets the forms run the same fetch again with the stored TokenData. They get its
 * success or error back through their ResultCallback.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorsario.tjjrj.R;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.dialog.GroupPacketFragment;
import com.easemob.redpacketui.ui.dialog.SingleChatPacketFragment;

import app.redpacket.ui.callback.RefreshTokenListener;
import redpacket.api.RedPacketClient;
import redpacket.api.ResultCallback;
import redpacket.api.TokenCallback;

/**
 * Send screen opened from the chat (RedPacketHelper.startRedPacketActivity): the single-chat form
 * for chat type 1, the group form otherwise. The sent packet returns to the chat as the result.
 * The forms ask it to fetch the token again when it is missing.
 */
public class RPRedPacketActivity extends RPBaseActivity implements RefreshTokenListener {
    /**
     * Read from "red_packet_info". initViewsAndEvents throws when it is missing, which includes an
     * intent with no extras at all.
     */
    private RedPacketInfo redPacketInfo;
    /**
     * May be null; it is handed to fetchToken as it is, on the first fetch and on every refresh.
     */
    private TokenData tokenData;

    @Override
    protected void initIntentData(Bundle extras) {
        redPacketInfo = extras.getParcelable("red_packet_info");
        tokenData = extras.getParcelable("token_data");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.rp_activity_red_packet;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.red_packet_fragment_container);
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
        if (redPacketInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }
        findViewById(R.id.red_packet_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is built on every creation but added only on the first one. After a
        // recreation the fragment manager restores the form that was already there.
        Fragment fragment = redPacketInfo.chatType == 1
                ? SingleChatPacketFragment.newInstance(redPacketInfo)
                : GroupPacketFragment.newInstance(redPacketInfo);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.red_packet_fragment_container, fragment).commit();
        }
        // The loading state stays until onTokenReady or onError; onSettingsLoaded leaves it up.
        showLoading();
        RedPacketClient.getInstance().fetchToken(tokenData, new TokenCallback() {
            @Override
            public void onTokenReady() {
                hideLoading();
            }

            @Override
            public void onSettingsLoaded() {
            }

            @Override
            public void onError(String error, String msg) {
                hideLoading();
                showToast(msg);
            }
        });
    }

    /**
     * Each call starts a new fetch. onTokenReady maps to callback.onSuccess and onError passes
     * through unchanged, while onSettingsLoaded is not forwarded.
     */
    @Override
    public void requestRefresh(final ResultCallback callback) {
        RedPacketClient.getInstance().fetchToken(tokenData, new TokenCallback() {
            @Override
            public void onTokenReady() {
                callback.onSuccess();
            }

            @Override
            public void onSettingsLoaded() {
            }

            @Override
            public void onError(String error, String msg) {
                callback.onError(error, msg);
            }
        });
    }
}
