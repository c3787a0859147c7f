/*
 * Shows the small-change screen, or the identity verification screen instead when launched with
 * extra_from_type "from_send_packet". The hosted fragments change the title bar's colours, title
 * and right image through the public setters, and onBackPressed restores them as it pops the back
 * stack. Two static flags, ChangeFragment.verifyIdentityOpened and
 * VerifyIdentityFragment.uploadInProgress, are shared with those fragments. They are read and
 * cleared here on the way back to the first page.
 */
package com.easemob.redpacketui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import app.util.PrefStore;
import app.strings.RedPacketColors;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.ui.dialog.ChangeFragment;
import com.easemob.redpacketui.ui.dialog.VerifyIdentityFragment;
import com.easemob.redpacketui.widget.RPTitleBar;

public class RPChangeActivity extends RPBaseActivity implements ChangeFragment.UpdateSubTitleListener {

    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;
    private RPTitleBar titleBar;
    private ProgressBar progressBar;

    /**
     * Sets the visibility explicitly in both branches because it runs again through
     * onUpdateSubTitle, after the owner name may have been set or cleared.
     */
    private void updateSubTitle() {
        if (TextUtils.isEmpty(PrefStore.getInstance().getOwnerName())) {
            titleBar.setSubTitleVisibility(View.GONE);
        } else {
            titleBar.setSubTitleVisibility(View.VISIBLE);
            String tempSubTitle = String.format(getString(StringResourceIds.subtitle_content),PrefStore.getInstance().getOwnerName());
            titleBar.setSubTitle(tempSubTitle);
        }
    }

    @Override
    protected void initIntentData(Bundle savedInstanceState) {
        redPacketInfo = getIntent().getParcelableExtra("red_packet_info");
        tokenData = getIntent().getParcelableExtra("token_data");
    }

    @Override
    protected int getContentViewLayoutId() {
        return RedPacketLayouts.rp_activity_change;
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
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar1);
        titleBar = (RPTitleBar) findViewById(ViewIds.change_title_bar);
        updateSubTitle();
        // The right image starts hidden; fragments reveal it with setRightLayoutVisible.
        titleBar.setRightImageLayoutVisibility(View.GONE);
        titleBar.setLeftLayoutClickListener(new ChangeBackClickListener(this));

        titleBar.setRightImageLayoutClickListener(new ChangeRightImageClickListener(this));

        FragmentTransaction ft;
        // hasExtra is checked first so that a missing extra never reaches equals on a null string.
        if (getIntent().hasExtra("extra_from_type") &&
                getIntent().getStringExtra("extra_from_type").equals("from_send_packet")) {
            setTitle(context.getString(StringResourceIds.verify_identity));
            // The verification screen gets the white theme. The change branch does not call
            // setTopBarTheme, so the title bar stays as the layout creates it.
            setTopBarTheme(false);
            ft = getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.change_fragment_container, VerifyIdentityFragment.newInstance(0, ""), "tag_verify_identity");
        } else {
            ft = getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.change_fragment_container, ChangeFragment.newInstance(redPacketInfo, tokenData), "tag_change");
        }
        // The transaction is built in either case but committed only on first creation. After
        // recreation the fragment manager restores the fragment that was already added.
        if (savedInstanceState == null) {
            ft.commit();
        }
    }

    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
    }

    public void setRightLayoutVisible(boolean visible) {
        if (visible) {
            titleBar.setRightImageLayoutVisibility(View.VISIBLE);
        } else {
            titleBar.setRightImageLayoutVisibility(View.GONE);
        }
    }

    /**
     * true gives the red bar with a yellow back arrow, which onBackPressed restores for the first
     * page. false gives the white bar with a black arrow, used here for identity verification.
     */
    public void setTopBarTheme(boolean isChange) {
        if (isChange) {
            titleBar.setLeftImageResource(RedPacketDrawables.rp_back_arrow_yellow);
            titleBar.setTitleColor(ContextCompat.getColor(context, RedPacketColors.rp_title_color));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, RedPacketColors.rp_title_transparent_color));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, RedPacketColors.rp_top_red_color));
        } else {
            titleBar.setLeftImageResource(RedPacketDrawables.rp_back_arrow_black);
            titleBar.setTitleColor(ContextCompat.getColor(context, RedPacketColors.rp_text_all_black));
            titleBar.setSubTitleColor(ContextCompat.getColor(context, RedPacketColors.rp_text_transparent_black));
            titleBar.setBackgroundColor(ContextCompat.getColor(context, RedPacketColors.rp_background_white));
        }
    }

    /**
     * Both methods only switch between VISIBLE and GONE, so neither changes a progress bar that
     * was set to INVISIBLE.
     */
    public void hideProgress() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateSubTitle() {
        // If this runs before initViewsAndEvents has assigned titleBar, the update is skipped.
        if (titleBar == null) {
            return;
        }

        updateSubTitle();
    }

    @Override
    public void onBackPressed() {
        hideSoftKeyboard();

        // An empty back stack closes the activity. One entry means returning to the first page,
        // and two entries means returning to the withdraw page.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            if (getSupportFragmentManager().getBackStackEntryCount() == 1) { //返回首页面
                // The first page's look is restored before popping: right image hidden, red theme
                // and small-change title.
                setRightLayoutVisible(false);
                setTopBarTheme(true);
                setTitle(getString(StringResourceIds.title_small_change));

                // popBackStackImmediate performs the pop synchronously, so the lookup by
                // "tag_change" below sees the state after the pop.
                getSupportFragmentManager().popBackStackImmediate();

                // Both static flags are cleared so a later return does not act on them again. Only
                // when verification had been opened and an upload was still in progress is the
                // change fragment told to show it is verifying.
                if (ChangeFragment.verifyIdentityOpened) {
                    ChangeFragment.verifyIdentityOpened = false;
                    if (VerifyIdentityFragment.uploadInProgress) {
                        VerifyIdentityFragment.uploadInProgress = false;
                        ChangeFragment changeFragment = (ChangeFragment) getSupportFragmentManager().findFragmentByTag("tag_change");
                        if (changeFragment != null) {
                            changeFragment.markVerifying();
                        }
                    }
                }
            } else if (getSupportFragmentManager().getBackStackEntryCount() == 2) { //返回到变零钱换银行页面
                setTitle(getString(StringResourceIds.title_change_withdraw));
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            finish();
        }

    }
}
