/*
 * Payment dialog that asks for a pay password for balance payment or an SMS code for card payment,
 * chosen by payInfo.payType. onCreate reads the red packet, pay info and fromTag arguments and
 * casts the target fragment to PayDialogCallback. onViewCreated binds the views and calls
 * bindPayInfo, which for card payment decides whether to ask the presenter for a new SMS code. The
 * presenter answers through the show methods, which show TipsDialog errors, restart the countdown,
 * open SmsDialogFragment, or return the result to the callback or the activity. initialCountdown,
 * lastCardSuffix and bindPending carry state across successive bindPayInfo calls.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import redpacket.api.Callback;
import app.view.PasswordPayView;
import app.view.RedPacketPayView;
import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketSendPresenter;
import app.util.PrefStore;
import app.strings.RedPacketColors;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import redpacket.module.ui.callback.PayDialogCallback;
import chat.redpacket.ClickGuard;
import chat.redpacket.CountdownButton;
import app.lib.core.util.PasswordCrypto;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

/**
 * 支付密码输入弹出框
 */

public class PasswordPayDialog extends BaseDialogFragment implements View.OnClickListener,
        PasswordPayView, SmsDialogFragment.SmsDialogCallback {
    PayInfo payInfo;
    RedPacketInfo redPacketInfo;
    String amount;
    GridPasswordView passwordView;
    private ImageView payIcon;
    private TextView payTypeText;
    private TextView pwdTypeTitle;
    private Button forgetPwdButton;
    private PayDialogCallback callback;
    private Button resendButton;
    private CountdownButton countdownButton;
    private Handler handler = new Handler();
    /**
     * Starts empty, so the first comparison in bindPayInfo differs from any non-empty card suffix.
     */
    private String lastCardSuffix = "";
    /**
     * Set true in onCreate and cleared by the first card-payment binding, which follows a
     * different path from later bindings.
     */
    private boolean initialCountdown = false;
    /**
     * Holds the masked number once bindPayInfo has run for a card payment; the resend click shows
     * it in the title.
     */
    private String phoneNo;
    /**
     * 101 and 102 change the subtitle. 102 also routes verify success to onRechargeSuccess, and
     * 101 makes onSmsDismissed resend instead of send.
     */
    int fromTag = 0;
    /**
     * When set, a successful send is delivered here and the host activity is not finished.
     */
    private Callback<RedPacketInfo> resultCallback;
    /**
     * Set when a card binding starts from an unmasked phone number. It makes the next verify
     * success reload the card list once.
     */
    private boolean bindPending = false;

    /**
     * The bundle keys must match onCreate. The caller also has to set a target fragment that
     * implements PayDialogCallback; with no target, callback stays null.
     */
    public static PasswordPayDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo, int fromTag) {
        PasswordPayDialog payDialog = new PasswordPayDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        bundle.putInt("from_tag", fromTag);
        payDialog.setArguments(bundle);
        return payDialog;
    }

    private void bindViews(View view) {
        TextView tvPayMoneyAmount = (TextView) view.findViewById(ViewIds.tv_pay_money_amount);
        passwordView = (GridPasswordView) view.findViewById(ViewIds.et_pay_pwd);
        View layoutPay = view.findViewById(ViewIds.layout_pay);
        TextView payTitle = (TextView) view.findViewById(ViewIds.tv_subtitle);
        // Other fromTag values keep the subtitle from the layout.
        if (fromTag == 102) {
            payTitle.setText(StringResourceIds.change_recharge);
        } else if (fromTag == 101) {
            payTitle.setText(StringResourceIds.transfer_money);
        }
        payIcon = (ImageView) view.findViewById(ViewIds.iv_pay_icon);
        payTypeText = (TextView) view.findViewById(ViewIds.tv_pay_type_text);
        pwdTypeTitle = (TextView) view.findViewById(ViewIds.tv_pwd_type_title);
        forgetPwdButton = (Button) view.findViewById(ViewIds.btn_forget_pwd);
        resendButton = (Button) view.findViewById(ViewIds.btn_resend_code);
        ImageButton closeButton = (ImageButton) view.findViewById(ViewIds.ib_pay_closed);
        closeButton.setOnClickListener(this);
        layoutPay.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        passwordView.post(new PayPasswordClearRunnable(this));
        // amount comes from redPacketAmount and must parse as a double, otherwise Double.valueOf
        // throws.
        if (!TextUtils.isEmpty(amount)) {
            tvPayMoneyAmount.setText(String.format("￥%s", formatMoney(Double.valueOf(amount))));
        }
        passwordView.setOnPasswordChangedListener(new PayPasswordInputListener(this));
        // The countdown is created here but not started; bindPayInfo and showRechargeRequested
        // post it.
        countdownButton = new CountdownButton(context, resendButton, context.getString(StringResourceIds.btn_str_resend));
        // Must run after every view above is looked up, because bindPayInfo writes to them.
        bindPayInfo(payInfo);
    }


    @Override
    protected View getTargetView() {
        return getView().findViewById(ViewIds.target_layout);
    }


    public void setCallback(Callback<RedPacketInfo> callback) {
        this.resultCallback = callback;
    }

    void dismissDialog() {
        dismiss();
    }

    @Override
    public void showDeviceChanged(String orderNo, String phone) {
        hideLoading();
        // The dialog is hidden, not dismissed, so it stays alive for onSmsDismissed to continue
        // the payment.
        getDialog().hide();
        showToast(context.getString(StringResourceIds.str_send_sms_code));
        SmsDialogFragment smsDialogFragment = SmsDialogFragment.newInstance(phone, orderNo);
        // The target is this dialog, which implements SmsDialogCallback.
        smsDialogFragment.setTargetFragment(this, 0);
        if (getActivity() != null) {
            smsDialogFragment.show(getSupportFragmentManager(getActivity()), "SmsDialog");
        }
    }

    @Override
    public void showRechargeError(String errorCode, String errorMsg) {
        // Resend becomes usable again so the user can request another code after the failure.
        resendButton.setText(StringResourceIds.str_resend);
        resendButton.setClickable(true);
        passwordView.clearPassword();
        DialogFragment payFailedDialog = TipsDialog.newInstance(7, errorMsg);
        if (getActivity() != null) {
            payFailedDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showRechargeRequested(BankInfo bankInfo) {
        showToast(context.getString(StringResourceIds.str_send_sms_code));
        if (countdownButton != null) {
            countdownButton.cancelTimer();
            handler.removeCallbacks(countdownButton);
            // The countdown is reset to 60 seconds and the label is blanked before the first tick
            // a second later.
            countdownButton.setMillisLeft(60 * 1000L);
            resendButton.setText("");
            handler.postDelayed(countdownButton, 1000);
        }
        resendButton.setClickable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both overloads store the context, so it is set whichever one the framework calls.
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated clicks are dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (v.getId() == ViewIds.ib_pay_closed) {
            hideSoftKeyboard(passwordView);
            dismissDialog();
        }
        if (v.getId() == ViewIds.layout_pay) {
            // The dialog is hidden rather than dismissed, so its state survives while another pay
            // method is chosen.
            callback.onChoosePay(redPacketInfo, payInfo);
            getDialog().hide();
        }
        if (v.getId() == ViewIds.btn_forget_pwd) {
            pwdTypeTitle.setText(getResources().getString(StringResourceIds.input_pay_pwd));
            pwdTypeTitle.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_text_grey));
            Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
            // Opens the bank card flow with tag 4.
            intent.putExtra("bind_from_tag", 4);
            startActivity(intent);
        }
        if (v.getId() == ViewIds.btn_resend_code) {
            ((RedPacketPayView) presenter).sendBankTransfer((BankInfo) payInfo, amount);
            pwdTypeTitle.setText(String.format(getResources().getString(StringResourceIds.input_sms_code), phoneNo));
            pwdTypeTitle.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_text_grey));
            lastCardSuffix = payInfo.cardSuffix;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getTargetFragment may return null. That cast succeeds and leaves callback null; only
            // a wrong type throws.
            callback = (PayDialogCallback) getTargetFragment();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Calling Fragment must implement PayDialogCallback");
        }
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            fromTag = getArguments().getInt("from_tag");
            // The arguments must include money_info, because its amount is read straight away.
            amount = redPacketInfo.redPacketAmount;
        }
        // the next pay info binding is the first one since creation
        initialCountdown = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(RedPacketLayouts.rp_pay_has_pwd_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    public RedPacketPayView<PasswordPayView> createPaymentPresenter() {
        return new RedPacketSendPresenter();
    }

    @Override
    public Presenter createPresenter() {
        return createPaymentPresenter();
    }

    @Override
    public void showSendError(int errorCode, String errorMsg) {
        hideLoading();
        // Error code 11 closes this dialog before the tips are shown. For every code the password
        // grid is cleared for another try.
        if (errorCode == 11) {
            dismissDialog();
        }
        passwordView.clearPassword();
        TipsDialog payFailedDialog = TipsDialog.newInstance(errorCode, errorMsg);
        payFailedDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payFailedDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showVerifySucceeded(String tradeNo) {
        hideLoading();
        // The card list is reloaded only once per binding that set bindPending.
        if (bindPending) {
            ((RedPacketPayView) presenter).loadCards();
            bindPending = false;
        }
        // A recharge only notifies the callback. Other payments record pay type 1 as the recent
        // choice, attach tradeNo and report through onCardBound.
        if (fromTag == 102) {
            callback.onRechargeSuccess();
        } else {
            PrefStore.getInstance().setRecentPayType(1);
            redPacketInfo.tradeNo = tradeNo;
            callback.onCardBound(redPacketInfo);
        }
        dismissDialog();
    }

    @Override
    public void showTransferSucceeded(String orderNo) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("money_transfer_time", orderNo);
        intent.putExtra("money_transfer_amount", redPacketInfo.redPacketAmount);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void showVerifyError(String errorCode, String errorMsg) {
        hideLoading();
        passwordView.clearPassword();
        DialogFragment payFailedDialog = TipsDialog.newInstance(7, errorMsg);
        if (getActivity() != null) {
            payFailedDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showTransferError(int errorCode, String errorMsg) {
        hideLoading();
        // Same handling as showSendError: code 11 closes the dialog, and the tips dialog targets
        // this one.
        if (errorCode == 11) {
            dismissDialog();
        }
        passwordView.clearPassword();
        TipsDialog payFailedDialog = TipsDialog.newInstance(errorCode, errorMsg);
        payFailedDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payFailedDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showVerifyTip(int errorCode, String errorMsg) {
        hideLoading();
        passwordView.clearPassword();
        TipsDialog payFailedDialog = TipsDialog.newInstance(errorCode, errorMsg);
        payFailedDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payFailedDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onSmsDismissed() {
        // Runs after the SMS dialog for a changed device closes. fromTag 101 resends the packet,
        // and all others send it.
        if (fromTag == 101) {
            ((RedPacketPayView) presenter).resendRedPacket(redPacketInfo);
        } else {
            ((RedPacketPayView) presenter).sendRedPacket(redPacketInfo);
        }
    }

    @Override
    public void showSendSucceeded(String redPacketId) {
        hideLoading();
        // With a result callback, the packet id goes to that callback. Otherwise the packet fields
        // are returned as the activity result and the activity finishes.
        if (resultCallback != null) {
            redPacketInfo.redPacketId = redPacketId;
            resultCallback.onSuccess(redPacketInfo);
            dismissDialog();
        } else {
            Intent intent = new Intent();
            intent.putExtra("ID", redPacketId);
            intent.putExtra("money_greeting", redPacketInfo.redPacketGreeting);
            intent.putExtra("red_packet_type", redPacketInfo.groupMoneyType);
            intent.putExtra("money_receiver_id", redPacketInfo.toUserId);
            intent.putExtra("money_sender", redPacketInfo.fromNickName);
            intent.putExtra("is_money_msg", true);
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The pending tick is removed as well, so the countdown stops running on the handler after
        // detach.
        if (countdownButton != null) {
            countdownButton.cancelTimer();
            handler.removeCallbacks(countdownButton);
        }
    }

    /**
     * payType 1 sets up card payment with SMS code and payType 0 sets up balance payment with
     * password. Any other value only stores payInfo and recolours the title.
     */
    public void bindPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        pwdTypeTitle.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_text_grey));
        switch (payInfo.payType) {
            case 1:
                phoneNo = payInfo.phoneNo;
                forgetPwdButton.setVisibility(View.GONE);
                resendButton.setVisibility(View.VISIBLE);
                passwordView.setPasswordVisibility(true);
                payIcon.setImageResource(RedPacketDrawables.rp_jd_icon);
                payTypeText.setText(String.format(getResources().getString(StringResourceIds.jd_pay), payInfo.bankName, payInfo.cardSuffix));
                // Integer division: 59 500 ms left gives 59, and a freshly reset 60 000 ms gives
                // 60.
                int secondsLeft = (int) (countdownButton.getMillisLeft() / 1000);
                // request a new code only if the card changed or no countdown is running
                if (!phoneNo.contains("*")) {
                    phoneNo = PasswordCrypto.maskPhone(phoneNo);
                    bindPending = true;
                    if (!initialCountdown) {
                        // For example, rebinding the same card with 30 seconds left sends no
                        // request. A different suffix, a countdown at 1 second or less, or one
                        // still at exactly 60 sends one. In every case resend is made unclickable.
                        if (!lastCardSuffix.equals(payInfo.cardSuffix) || secondsLeft <= 1 || secondsLeft == 60) {
                            ((RedPacketPayView) presenter).sendBankTransfer((BankInfo) payInfo, amount);
                        }
                        resendButton.setClickable(false);
                    } else {
                        // On the first binding after creation, an unmasked number only starts the
                        // countdown, with no request. bankCardId is also cleared.
                        handler.postDelayed(countdownButton, 1000);
                        resendButton.setClickable(false);
                        this.payInfo.bankCardId = "";
                        initialCountdown = false;
                    }
                } else {
                    bindPending = false;
                    if (!initialCountdown) {
                        if (!lastCardSuffix.equals(payInfo.cardSuffix) || secondsLeft <= 1 || secondsLeft == 60) {
                            ((RedPacketPayView) presenter).sendBankTransfer((BankInfo) payInfo, amount);
                        }
                        resendButton.setClickable(false);
                    } else {
                        ((RedPacketPayView) presenter).sendBankTransfer((BankInfo) payInfo, amount);
                        resendButton.setClickable(false);
                        initialCountdown = false;
                    }
                }
                // The suffix is remembered so the next binding can tell whether the card changed.
                lastCardSuffix = this.payInfo.cardSuffix;
                pwdTypeTitle.setText(String.format(getResources().getString(StringResourceIds.input_sms_code), phoneNo));
                break;
            case 0:
                // Balance payment hides the typed characters and shows the forgot-password button
                // in place of resend.
                passwordView.setPasswordVisibility(false);
                payIcon.setImageResource(RedPacketDrawables.rp_change_icon);
                payTypeText.setText(String.format(getResources().getString(StringResourceIds.my_change), payInfo.balance + ""));
                pwdTypeTitle.setText(getResources().getString(StringResourceIds.input_pay_pwd));
                forgetPwdButton.setText(getResources().getString(StringResourceIds.str_forget_pay_pwd));
                forgetPwdButton.setClickable(true);
                resendButton.setVisibility(View.GONE);
                forgetPwdButton.setVisibility(View.VISIBLE);
                break;
        }


    }

}
