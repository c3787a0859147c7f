/*
 * Shows a sponsored red packet: a banner, the sponsor's logo and name, and a state that depends on
 * the packet's status. From there the user can receive it, open the sponsor's landing page or
 * share it. initViews reads the RedPacketInfo from the fragment arguments and binds the views, and
 * onResume sizes the banner from the screen, status bar and navigation bar heights. A receive tap
 * goes to the presenter, and showInfo and showMessage are the ReceiveResultView callbacks. A
 * successful showInfo switches to the opened state and posts a delayed message that
 * ShareHintHandler turns into a share hint dialog; confirming that dialog asks the client's auth
 * listener to share.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import redpacket.api.RedPacketClient;
import app.view.ReceiveResultView;
import app.view.RedPacketPresenterView;
import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketPresenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.AvatarTransformation;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.base.RPBaseFragment;
import com.easemob.redpacketui.widget.RPTextView;

public class AdvertFragment extends RPBaseFragment implements View.OnClickListener, ReceiveResultView, HintDialogFragment.OnHintActionListener {
    /**
     * Set once in initViews from the arguments and read by every binding and click path; showInfo
     * writes the received amount, landing page and greeting back into it.
     */
    RedPacketInfo redPacketInfo;

    private ImageView adBgView;
    private ImageView adIconView;
    private TextView sponsorNameView;
    private TextView receiveGreetingView;
    private TextView greetingView;
    private TextView hintView;
    private RPTextView checkLandView;
    private RelativeLayout bottomLayout;
    private Button receiveButton;
    private View extraLayout;
    /**
     * Created in bindData; it carries the delayed share-hint message posted by showInfo, which
     * onDestroy clears.
     */
    private Handler handler;
    /**
     * Stays "none" when all three banner URLs are empty, and that string is then handed to Glide
     * as the load target.
     */
    private String bannerUrl = "none";

    /**
     * Stores the packet under "red_packet_info", the key initViews reads back.
     */
    public static AdvertFragment newInstance(RedPacketInfo detailInfo) {
        AdvertFragment fragment = new AdvertFragment();
        Bundle args = new Bundle();
        args.putParcelable("red_packet_info", detailInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public Presenter newPresenter() {
        return createPresenter();
    }

    private int getStatusBarHeight() {
        // Fallback in pixels, used when the system status_bar_height dimension cannot be found.
        int statusBarHeight = 45;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Calls Display.getRealMetrics through reflection to get the full physical height, system bars
     * included; any failure is printed and leaves the result at 0.
     */
    private int getRealScreenHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int realHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            realHeight = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realHeight;
    }


    @Override
    protected View getTargetView() {
        return this.getView().findViewById(ViewIds.target_layout);
    }

    /**
     * Looks up the system navigation_bar_height dimension and returns 0 when the resource id is
     * not found.
     */
    public int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            //Bar高度
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }


    /**
     * Handles message 0, which showInfo posts one second after a successful receive, by opening
     * the share hint with the packet's share message. The dialog is shown only while the fragment
     * still has an activity, so a message that arrives after detaching is dropped.
     */
    private class ShareHintHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    HintDialogFragment dialog = HintDialogFragment.newInstance(redPacketInfo.shareMsg, 103);
                    dialog.setListener(AdvertFragment.this);
                    if (getActivity() != null) {
                        dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
                    }
            }

        }
    }

    /**
     * Runs at the end of initViews, so redPacketInfo and all view fields must already be set. The
     * banner URL is resolved before the Glide load, and the handler is created here so that
     * showInfo can post to it.
     */
    private void bindData() {
        resolveBannerUrl();
        handler = new ShareHintHandler();
        Glide.with(context).load(bannerUrl).into(new AdImageTarget(this, adBgView));

        DrawableRequestBuilder<String> builder = Glide.with(context).load(redPacketInfo.logoURL);
        builder.transform(new AvatarTransformation(context));
        builder.into(adIconView);
        bottomLayout.setBackgroundColor(Color.parseColor(redPacketInfo.adBgColor));
        sponsorNameView.setText(String.format(getString(StringResourceIds.money_sponsor_username_format), redPacketInfo.ownerName));
        // Status 0 keeps the receive button and shows the packet's message; -1 switches to the
        // sold-out layout and 1 to the opened layout; any other value leaves the layout as
        // inflated.
        switch (redPacketInfo.status) {
            case 0:
                greetingView.setText(redPacketInfo.moneyMessage);
                break;
            case -1:
                showPacketOutState();
                break;
            case 1:
                showOpenedState();
                break;
        }
    }

    /**
     * First picks the highest-resolution non-empty banner, then narrows the choice by the
     * inherited screen density. Example: with all three URLs set, density 2.0 ends on
     * bannerURL2nd, density 1.0 on bannerURL1st, and density 3.0 or 0.75 keeps bannerURL3rd. If
     * only bannerURL1st is set, every density ends on it.
     */
    private void resolveBannerUrl(){
        //Banner_Url分辨率根据设备而定
        if (! TextUtils.isEmpty(redPacketInfo.bannerURL3rd)){
            bannerUrl = redPacketInfo.bannerURL3rd;

        }else if(! TextUtils.isEmpty(redPacketInfo.bannerURL2nd)){
            bannerUrl = redPacketInfo.bannerURL2nd;
        }else if (! TextUtils.isEmpty(redPacketInfo.bannerURL1st)){
            bannerUrl = redPacketInfo.bannerURL1st;
        }
        // Both bounds are exclusive, so a density of exactly 3.0 matches neither branch and keeps
        // the first choice.
        if (1.0 < density && density < 3.0){
            if (! TextUtils.isEmpty(redPacketInfo.bannerURL2nd)){
                bannerUrl = redPacketInfo.bannerURL2nd;
            }
        }else if (density == 1.0){
            if (! TextUtils.isEmpty(redPacketInfo.bannerURL1st)){
                bannerUrl = redPacketInfo.bannerURL1st;
            }
        }
    }
    /**
     * 已领取
     */
    private void showOpenedState(){
        // Used both for a packet that arrives with status 1 and after a successful receive in
        // showInfo. It reads myAmount and landingPage, so these must be set before the call.
        receiveGreetingView.setVisibility(View.VISIBLE);
        receiveGreetingView.setText(redPacketInfo.moneyMessage);
        // The greeting view is reused for the amount, formatted with detail_money_sign and shown
        // on one line at 38dp.
        greetingView.setSingleLine(true);
        greetingView.setText(String.format(getString(StringResourceIds.detail_money_sign), redPacketInfo.myAmount));
        //设置金额大小
        greetingView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
        receiveButton.setVisibility(View.GONE);
        extraLayout.setVisibility(View.VISIBLE);
        // With a landing page, the link view becomes centered plain text and stays clickable;
        // without one it is disabled and only shows the received label.
        if (! TextUtils.isEmpty(redPacketInfo.landingPage)){
            checkLandView.setGravity(Gravity.CENTER);
            checkLandView.setCompoundDrawables(null, null, null, null);
            checkLandView.setText(getString(StringResourceIds.ad_check_land_page));
        }else {
            checkLandView.setEnabled(false);
            checkLandView.setText(getString(StringResourceIds.ad_receive));
        }
        hintView.setText(getString(StringResourceIds.money_detail_use));
    }

    /**
     * 红包已抢完
     */
    private void showPacketOutState(){
        // Similar to the opened state but without an amount; the link view is disabled, so it
        // never reaches onClick.
        receiveButton.setVisibility(View.GONE);
        greetingView.setText(redPacketInfo.moneyMessage);
        extraLayout.setVisibility(View.VISIBLE);
        checkLandView.setEnabled(false);
        checkLandView.setGravity(Gravity.CENTER);
        checkLandView.setCompoundDrawables(null, null, null, null);
        checkLandView.setText(getString(StringResourceIds.ad_packet_out));
    }

    /**
     * Returns a new presenter on each call; newPresenter delegates here.
     */
    public RedPacketPresenterView<ReceiveResultView> createPresenter() {
        return new RedPacketPresenter();
    }

    /**
     * Compares the physical height from getRealScreenHeight with the inherited screenHeight; any
     * difference is taken to mean a navigation bar is using space.
     */
    public boolean hasNavigationBar(){
        return getRealScreenHeight()!= screenHeight;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments, redPacketInfo is not assigned here and no open event is reported.
        if (getArguments() != null){
            redPacketInfo = getArguments().getParcelable("red_packet_info");
            assert redPacketInfo != null;
            ((RedPacketPresenterView)presenter).reportEvent("rp.hb.ad.open_hb", redPacketInfo.redPacketId);
        }
        adBgView = view.findViewById(ViewIds.iv_advert_bg);
        adIconView = view.findViewById(ViewIds.iv_advert_icon);
        sponsorNameView = view.findViewById(ViewIds.tv_ad_sponsor_name);
        receiveGreetingView = view.findViewById(ViewIds.tv_ad_receive_greeting);
        greetingView = view.findViewById(ViewIds.tv_ad_greeting);
        hintView = view.findViewById(ViewIds.tv_ad_hint);

        bottomLayout = view.findViewById(ViewIds.layout_ad_bottom);
        receiveButton = view.findViewById(ViewIds.btn_click_received);
        checkLandView = view.findViewById(ViewIds.tv_check_land);
        // Kept as a local because only its click listener is needed; onClick tells the views apart
        // by id.
        RPTextView checkShareView = view.findViewById(ViewIds.tv_check_share);
        extraLayout = view.findViewById(ViewIds.ad_ll_extra);

        receiveButton.setOnClickListener(this);
        checkLandView.setOnClickListener(this);
        checkShareView.setOnClickListener(this);

        // Must stay last, because it reads the view fields assigned above.
        bindData();
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_advert;
    }

    /**
     * The banner height is 48% of the space left after the status bar, a 48dp bottom margin and,
     * when present, the navigation bar. Example: screenHeight 1920, density 3.0 and a 72px status
     * bar with no navigation bar give padding (int)144.5 = 144, layout 1920 - 72 - 144 = 1704, and
     * a result of (int)817.92 = 817.
     */
    private int computeAdHeight(){
        //跟布局底部距离48dp
        int padding = (int) (48 * density + 0.5f);
        int statusBarHeight,navigationHeight,layoutHeight;

        if (hasNavigationBar()){
            navigationHeight = getNavigationBarHeight(context);
            statusBarHeight = getStatusBarHeight();
            layoutHeight = screenHeight - statusBarHeight - padding - navigationHeight;
        }else {
            //减去状态栏和底部距离
            statusBarHeight = getStatusBarHeight();
            layoutHeight = screenHeight - statusBarHeight - padding;
        }
        return (int) (layoutHeight * 0.48);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume and applied to the banner as a new full-width LayoutParams.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, computeAdHeight());
        adBgView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Only starts the request; the outcome comes back through showMessage or showInfo.
        if (v.getId() == ViewIds.btn_click_received) {
            ((RedPacketPresenterView)presenter).receiveRedPacket(redPacketInfo);
        }

        // Reports the click, closes the activity, then hands the landing page and sponsor name to
        // the client's auth listener.
        if (v.getId() == ViewIds.tv_check_land) {
            ((RedPacketPresenterView)presenter).reportEvent("rp.hb.ad.click_ad", redPacketInfo.redPacketId);
            getActivity().finish();
            RedPacketClient.getInstance().getAuthListener().onResult(redPacketInfo.landingPage, redPacketInfo.ownerName);
        }

        // Opens the same share hint as ShareHintHandler, but right away instead of after a delay.
        if (v.getId() == ViewIds.tv_check_share) {
            HintDialogFragment dialog = HintDialogFragment.newInstance(redPacketInfo.shareMsg, 103);
            dialog.setListener(this);
            if (getActivity() != null) {
                dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
            }
        }
    }

    /**
     * Called through the hint dialog listener set here and in ShareHintHandler; passes the share
     * message, share URL and campaign code to the auth listener's requestAuth along with the
     * current activity.
     */
    @Override
    public void onConfirm() {
        RedPacketClient.getInstance().getAuthListener().requestAuth(
                getActivity(),
                redPacketInfo.shareMsg, redPacketInfo.shareUrl, redPacketInfo.campaignCode
        );
    }

    /**
     * Receive failure path: the error code is ignored and only the message is shown.
     */
    @Override
    public void showMessage(String errorCode, String errorMessage) {
        //领取失败
        hideLoading();
        showToast(errorMessage);
    }

    /**
     * Receive success path: the three fields are written into redPacketInfo before showOpenedState
     * runs, because it reads them.
     */
    @Override
    public void showInfo(String greetings, String amount, String mLandingPage) {
        hideLoading();
        redPacketInfo.myAmount = amount;
        redPacketInfo.landingPage = mLandingPage;
        redPacketInfo.redPacketGreeting = greetings;
        showOpenedState();
        //弹出分享提示框
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Dismissing the hint needs no action.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the banner load and drops any pending share-hint message, so no dialog opens
        // after the fragment is destroyed.
        Glide.clear(adBgView);
        handler.removeMessages(0);
    }
}
