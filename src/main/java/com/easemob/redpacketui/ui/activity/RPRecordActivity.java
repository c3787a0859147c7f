/*
 * Hosts the user's record lists in one container. At start, and on the received tab, the container
 * holds a RecordFragment; on the sent tab it holds a SendRecordFragment. Each is built with the
 * user's name and avatar from the extras. The lists call onLoadFinished to end the loading state
 * over the container.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorsario.tjjrj.R;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.dialog.RecordFragment;
import com.easemob.redpacketui.ui.dialog.SendRecordFragment;

/**
 * The user's red-packet records: the received list, and the sent list behind the second tab.
 * Extras "user_name" and "user_to_avatar" name the user.
 */
public class RPRecordActivity extends RPBaseActivity implements View.OnClickListener {
    /**
     * Null when the intent has no "user_name" extra; it is passed on to both lists as it is.
     */
    private String userName;
    private String userAvatar;

    @Override
    protected void initIntentData(Bundle extras) {
        userName = extras.getString("user_name");
        userAvatar = extras.getString("user_to_avatar");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.rp_activity_record;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(R.id.record_fragment_container);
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
        findViewById(R.id.tv_record_received).setOnClickListener(this);
        findViewById(R.id.tv_record_sent).setOnClickListener(this);
        findViewById(R.id.record_back).setOnClickListener(this);
        // savedInstanceState is not checked here. After a recreation the received list replaces
        // whichever list the fragment manager restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.record_fragment_container, RecordFragment.newInstance(userName, userAvatar)).commit();
    }

    /** Called by the record lists when a page has arrived or failed. */
    public void onLoadFinished() {
        // hideLoading does nothing when no loading dialog is showing, so repeated calls have no
        // effect.
        hideLoading();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_record_received) {
            // Each tab tap builds a new fragment, so tapping the current tab again reloads that
            // list from scratch.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.record_fragment_container, RecordFragment.newInstance(userName, userAvatar)).commit();
        } else if (v.getId() == R.id.tv_record_sent) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.record_fragment_container, SendRecordFragment.newInstance(userName, userAvatar)).commit();
        } else if (v.getId() == R.id.record_back) {
            finish();
        }
    }
}
