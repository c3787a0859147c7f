/*
 * Wallet home screen: it shows the balance and the identity-verification row and opens the
 * withdraw, recharge, bank-card and verify-identity screens over itself. initViews reads the
 * bundled red-packet and token data, asks the presenter for the balance and starts a token fetch.
 * The presenter answers through the WithdrawDetailView callbacks: showBalance, showWithdrawInfo,
 * showWithdrawReady, showCheckStatus and the error methods. Click handlers are attached only once
 * the balance arrives. Each sub-screen is added to change_fragment_container with this fragment
 * hidden and the transaction on the back stack, so Back returns here.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import redpacket.api.RedPacketClient;
import app.presenter.Presenter;
import app.redpacket.presenter2.WithdrawBalancePresenter;
import app.util.PrefStore;
import app.view.WithdrawBalanceView;
import app.view.WithdrawDetailView;
import app.strings.RedPacketColors;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import rp.core.ui.callback.RefreshCallback;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.activity.RPRecordActivity;
import com.easemob.redpacketui.ui.activity.RPWebViewActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

/**
 * The hosting activity must be an RPChangeActivity, because initViews casts getActivity() to it.
 * It must also implement UpdateSubTitleListener, which onAttach checks.
 */
public class ChangeFragment extends RPBaseFragment implements View.OnClickListener, WithdrawDetailView, RefreshCallback, HintDialogFragment.OnHintActionListener {
    private TextView balanceText;
    private TextView verifyIdentityText;
    private TextView poweredByText;
    private RelativeLayout layoutVerifyIdentity;
    /**
     * Null until the presenter calls showWithdrawInfo. It is later read by the certification row,
     * the pay-password click, the verify-identity click and showWithdrawReady.
     */
    private WithdrawInfo withdrawInfo;
    RPChangeActivity changeActivity;
    private String fromAvatarUrl = "";
    private String fromNickName = "";
    /**
     * Holds the value that showCheckStatus receives, so that onConfirm can pass it to
     * RPBankCardActivity once the user accepts the hint dialog.
     */
    private int bindFromTag = 9;
    UpdateSubTitleListener listener;

    /**
     * Static, so the flag is shared by every instance in the process. It is set to true when the
     * verify-identity screen is opened from here.
     */
    public static boolean verifyIdentityOpened = false;
    TokenData tokenData;

    /**
     * The keys "red_packet_info" and "token_data" must match the keys that initViews reads back.
     */
    public static ChangeFragment newInstance(RedPacketInfo redPacketInfo, TokenData tokenData) {
        ChangeFragment fragment = new ChangeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("red_packet_info", redPacketInfo);
        bundle.putParcelable("token_data", tokenData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Called from showBalance, so the buttons react only after a balance has loaded. If the
     * balance call fails, they stay inert and the error layout's reload is the way back.
     */
    private void bindClicks(View root) {
        layoutVerifyIdentity.setOnClickListener(this);
        poweredByText.setOnClickListener(this);
        root.findViewById(ViewIds.tv_change_withdraw).setOnClickListener(this);
        root.findViewById(ViewIds.tv_change_recharge).setOnClickListener(this);
        root.findViewById(ViewIds.tv_change_details).setOnClickListener(this);
        root.findViewById(ViewIds.tv_my_bankcard).setOnClickListener(this);
        root.findViewById(ViewIds.tv_my_red_packet_records).setOnClickListener(this);
        root.findViewById(ViewIds.tv_forget_pay_pwd).setOnClickListener(this);
        root.findViewById(ViewIds.tv_common_problem).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_change;
    }

    /**
     * Builds a new WithdrawBalancePresenter on every call rather than returning a stored one.
     */
    public Presenter getPresenter() {
        return createPresenter();
    }

    public WithdrawBalanceView<WithdrawDetailView> createPresenter() {
        return new WithdrawBalancePresenter();
    }

    /**
     * Fails fast with a ClassCastException if the activity does not implement
     * UpdateSubTitleListener. The listener is cleared again in onDetach, so nothing keeps a
     * reference to a detached activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (UpdateSubTitleListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement UpdateSubTitleListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Works on the latest withdrawInfo. The row and its divider are shown only when isBindCard is
     * 1, so with no bound card the row keeps whatever visibility the layout gave it.
     */
    private void refreshCertificationStatus() {
        if (withdrawInfo.isBindCard == 1) {
            getView().findViewById(ViewIds.view_line_three).setVisibility(View.VISIBLE);
            layoutVerifyIdentity.setVisibility(View.VISIBLE);
            // Status 3 shows the "verify_going" text. The row is not clickable in that state, so
            // the verify screen cannot be opened again while a check is pending.
            if (withdrawInfo.certificationStatus != 3) {
                layoutVerifyIdentity.setClickable(true);
            } else {
                layoutVerifyIdentity.setClickable(false);
            }

            if (withdrawInfo.certificationStatus == 0) {
                //未认证
                verifyIdentityText.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_text_red_color));
            } else if (withdrawInfo.certificationStatus == 1) {
                //认证成功
                Drawable drawableLeft = ContextCompat.getDrawable(context, RedPacketDrawables.rp_verify_identity);
                // A verified user gets a badge on the left and a forward arrow on the right of the
                // text.
                Drawable drawableRight = ContextCompat.getDrawable(context, RedPacketDrawables.rp_arrow_forward);
                verifyIdentityText.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, drawableRight, null);
                verifyIdentityText.setText(StringResourceIds.yes_verify);
            } else if (withdrawInfo.certificationStatus == 2) {//认证失败
                verifyIdentityText.setText(StringResourceIds.verify_fail);
            } else if (withdrawInfo.certificationStatus == 3) {
                verifyIdentityText.setText(StringResourceIds.verify_going);
            }

        }
    }

    /**
     * Clears both the fragment's and the activity's progress indicators, then shows the error
     * layout. Its reload listener is given this fragment as the RefreshCallback, so a retry comes
     * back to refreshBalance.
     */
    @Override
    public void showCardError(String code, String msg) {
        hideLoading();
        changeActivity.hideProgress();
        showErrorLayout(true, "", new ReloadClickListener(this));
        showToast(msg);
    }


    @Override
    protected View getTargetView() {
        return getView().findViewById(ViewIds.target_layout);
    }

    /**
     * Arguments are optional. Without them, changeActivity, tokenData and the sender fields keep
     * their defaults.
     */
    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        if (getArguments() != null) {
            changeActivity = (RPChangeActivity) getActivity();
            RedPacketInfo redPacketInfo = getArguments().getParcelable("red_packet_info");
            tokenData = getArguments().getParcelable("token_data");
            // The assert only takes effect when assertions are on. A missing red_packet_info would
            // otherwise fail on the next line.
            assert redPacketInfo != null;
            fromAvatarUrl = redPacketInfo.fromAvatarUrl;
            fromNickName = redPacketInfo.fromNickName;
        }
        balanceText = (TextView) root.findViewById(ViewIds.tv_change_balance);
        verifyIdentityText = (TextView) root.findViewById(ViewIds.tv_verify_identity);
        poweredByText = (TextView) root.findViewById(ViewIds.tv_powered_by);
        layoutVerifyIdentity = (RelativeLayout) root.findViewById(ViewIds.layout_verify_identity);
        // The powered-by link and its text are set up only when the stored insurance description
        // is non-empty.
        if (!TextUtils.isEmpty(PrefStore.getInstance().getInsuranceDes())) {
            poweredByText.setOnClickListener(this);
            poweredByText.setText(PrefStore.getInstance().getInsuranceDes());
        }
        // The balance request and the token fetch start together. Their results come back
        // separately through showBalance and ChangeTokenCallback.
        refreshBalance();
        RedPacketClient.getInstance().fetchToken(tokenData, new ChangeTokenCallback(this));
    }

    /**
     * Called on the first load, from the reload path and after a withdraw click. It only asks the
     * presenter, and the answer comes back in showBalance.
     */
    @Override
    public void refreshBalance() {
        ((WithdrawBalanceView) presenter).getBalance();
    }

    /**
     * Binding clicks here means a second successful balance load sets the same listeners again,
     * which just replaces them.
     */
    @Override
    public void showBalance(String balance) {
        hideLoading();
        bindClicks(getView());
        changeActivity.hideProgress();
        // The balance string goes unchanged into the detail_money_sign format.
        balanceText.setText(String.format(getString(StringResourceIds.detail_money_sign), balance));

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so one tap cannot stack two identical screens or
        // activities.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v.getId() == ViewIds.tv_change_details) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1006);//钱包收支记录详情
            startActivity(intent);
        }

        // Opening the card list also switches the title bar: the right-hand layout is shown and
        // the light theme is turned off.
        if (v.getId() == ViewIds.tv_my_bankcard) {
            changeActivity.setTitle(context.getString(StringResourceIds.my_bank_card));
            changeActivity.setRightLayoutVisible(true);
            changeActivity.setTopBarTheme(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(ViewIds.change_fragment_container, BankCardListFragment.newInstance(), "tag_card_list").commit();
        }
        if (v.getId() == ViewIds.tv_my_red_packet_records) {
            Intent intent = new Intent(context, RPRecordActivity.class);
            intent.putExtra("user_name", fromNickName);
            intent.putExtra("user_to_avatar", fromAvatarUrl);
            startActivity(intent);
        }

        // Passes the current status and message into VerifyIdentityFragment, so withdrawInfo must
        // already be loaded.
        if (v.getId() == ViewIds.layout_verify_identity) {
            verifyIdentityOpened = true;
            changeActivity.setTitle(context.getString(StringResourceIds.verify_identity));
            changeActivity.setTopBarTheme(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(ViewIds.change_fragment_container, VerifyIdentityFragment.newInstance(withdrawInfo.certificationStatus, withdrawInfo.CertificationMessage), "tag_verify_identity").commit();
        }

        // Which flow RPBankCardActivity starts depends on isPayPwd. Tag 4 is sent when a pay
        // password already exists, and tag 3 otherwise.
        if (v.getId() == ViewIds.tv_forget_pay_pwd) {
            if (withdrawInfo.isPayPwd) {
                //已经设置了支付密码
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 4);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
                intent.putExtra("bind_from_tag", 3);//设置支付密码
                startActivity(intent);
            }
        }

        if (v.getId() == ViewIds.tv_common_problem) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1003);//钱包常见问题
            startActivity(intent);
        }

        // Withdraw opens nothing directly. The presenter loads the withdraw details and answers
        // with showWithdrawReady, showCheckStatus or showMoneyError, and the balance is fetched
        // again alongside.
        if (v.getId() == ViewIds.tv_change_withdraw) {
            ((WithdrawBalanceView) presenter).loadWithdrawDetail();
            refreshBalance();
        }

        if (v.getId() == ViewIds.tv_change_recharge) {
            changeActivity.setTitle(context.getString(StringResourceIds.change_recharge));
            changeActivity.setTopBarTheme(false);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment rechargeFragment = RechargeFragment.newInstance();
            // Sets this fragment as the target, so RechargeFragment can reach back to it.
            rechargeFragment.setTargetFragment(ChangeFragment.this, 0);
            transaction.hide(this);
            transaction.addToBackStack(null);
            transaction.add(ViewIds.change_fragment_container, rechargeFragment, "tag_change_recharge").commit();
        }

        if (v.getId() == ViewIds.tv_powered_by) {
            Intent intent = new Intent(context, RPWebViewActivity.class);
            intent.putExtra("webview_from", 1009);
            startActivity(intent);
        }
    }

    /**
     * Called by the presenter with fresh withdraw details. The balance is copied from the stored
     * withdrawInfo, so showWithdrawInfo must have run before this.
     */
    @Override
    public void showWithdrawReady(WithdrawInfo withdrawInfo) {
        hideLoading();
        withdrawInfo.balance = this.withdrawInfo.balance;
        changeActivity.setTitle(getString(StringResourceIds.title_change_withdraw));
        changeActivity.setTopBarTheme(false);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment withdrawFragment = WithdrawFragment.newInstance(withdrawInfo);
        // WithdrawFragment gets this fragment as its target, in the same way as the recharge
        // screen.
        withdrawFragment.setTargetFragment(ChangeFragment.this, 0);
        transaction.hide(this);
        transaction.addToBackStack(null);
        transaction.add(ViewIds.change_fragment_container, withdrawFragment, "tag_change_withdraw").commit();
    }

    /**
     * Stores the details, which the later clicks read, and redraws the certification row from
     * them.
     */
    @Override
    public void showWithdrawInfo(WithdrawInfo withdrawInfo) {
        this.withdrawInfo = withdrawInfo;
        refreshCertificationStatus();
    }

    /**
     * Sets status 3 locally and applies what refreshCertificationStatus would show for 3 (not
     * clickable, "verify_going" text) without waiting for a server refresh.
     */
    public void markVerifying() {
        this.withdrawInfo.certificationStatus = 3;
        layoutVerifyIdentity.setClickable(false);
        verifyIdentityText.setText(StringResourceIds.verify_going);
    }

    /**
     * Remembers the tag and shows a hint dialog with code 102. If the fragment is no longer
     * attached to an activity, the dialog is skipped but the tag is still stored.
     */
    @Override
    public void showCheckStatus(int bindFromTag) {
        hideLoading();
        this.bindFromTag = bindFromTag;
        HintDialogFragment dialog = HintDialogFragment.newInstance(context.getString(StringResourceIds.withdraw_not_psd_msg), 102);
        dialog.setListener(this);
        if (getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
        }
    }

    @Override
    public void showMoneyError(String code, String msg) {
        hideLoading();
        showToast(msg);
    }

    /**
     * Runs when the hint dialog is confirmed and starts RPBankCardActivity with the tag stored by
     * showCheckStatus.
     */
    @Override
    public void onConfirm() {
        Intent intent = new Intent(context, RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", bindFromTag);
        startActivity(intent);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Contract checked in onAttach. Nothing shown here calls it.
     */
    public interface UpdateSubTitleListener {
        void onUpdateSubTitle();
    }
}
