/*
 * Recharge screen. The user types an amount, and onClick checks it against the limit from
 * PrefStore and hands it to the pay presenter, whose answers arrive through the PayView methods.
 * Depending on the answer, it opens a tips dialog, a password pay dialog or an add-bank-card
 * dialog. Each dialog has this fragment as its target, so its callbacks return here. After a
 * successful recharge, the fragment leaves the screen and has the target fragment refresh the
 * balance.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.presenter.Presenter;
import app.redpacket.presenter2.PayPresenter;
import app.util.PrefStore;
import app.view.PayView;
import app.view.PayChannelView;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import redpacket.module.ui.callback.PayDialogCallback;
import rp.core.ui.callback.AddBankCardCallback;
import rp.core.ui.callback.RefreshCallback;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class RechargeFragment extends RPBaseFragment
        implements View.OnClickListener, PayView, AddBankCardCallback, PayDialogCallback, PayChooseDialog.PayChooseCallback {

    /**
     * The target fragment, cast in initViews and used after a successful recharge.
     */
    private RefreshCallback refreshCallback;
    private EditText amountEdit;
    /**
     * The last PasswordPayDialog from showBankCardPay, which showPayDialog reuses or dismisses.
     */
    private PasswordPayDialog payDialog;

    Button rechargeButton;

    public static RechargeFragment newInstance() {
        RechargeFragment fragment = new RechargeFragment();
        return fragment;
    }

    /**
     * payType 2 dismisses the stored password dialog if there is one. payType 1 shows the stored
     * dialog again and rebinds the new info while it still holds a Dialog; otherwise it creates a
     * new one. Other pay types do nothing.
     */
    private void showPayDialog(RedPacketInfo packet, PayInfo info) {
        switch (info.payType) {
            case 2:
                if (payDialog != null) {
                    payDialog.dismiss();
                }
                break;
            case 1:
                if (payDialog != null && payDialog.getDialog() != null) {
                    payDialog.getDialog().show();
                    payDialog.bindPayInfo(info);
                } else {
                    showBankCardPay(packet, info);
                }
                break;
        }
    }

    @Override
    protected View getTargetView() {
        return getView().findViewById(ViewIds.target_layout);
    }

    @Override
    public void onPayCallback(int status, PayInfo payInfo) {

    }

    /**
     * The target fragment must be set and implement RefreshCallback; a wrong type is rethrown as a
     * ClassCastException with its own message. The hint shows the single limit read from
     * PrefStore.
     */
    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        try {
            refreshCallback = (RefreshCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement RefreshChangeCallback");
        }
        amountEdit = (EditText) view.findViewById(ViewIds.et_recharge_amount);
        amountEdit.setHint(String.format(getString(StringResourceIds.single_limit),
                PrefStore.getInstance().getJdChargeMaxMoney()));
        rechargeButton = (Button) view.findViewById(ViewIds.btn_recharge);
        // Starts disabled; a NextButtonWatcher built with this fragment observes the amount field.
        rechargeButton.setEnabled(false);
        amountEdit.addTextChangedListener(new NextButtonWatcher(this));
        view.findViewById(ViewIds.btn_recharge).setOnClickListener(this);
    }

    /**
     * Clears the three isXxxSupported flags on info in place before passing it on, so
     * PayChooseDialog receives them as false.
     */
    @Override
    public void onChoosePay(RedPacketInfo redPacket, PayInfo info) {
        info.isChangeSupported = false;
        info.isAliPaySupported = false;
        info.isWxPaySupported = false;
        PayChooseDialog payDialog = PayChooseDialog.newInstance(redPacket, info);
        payDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            payDialog.show(getSupportFragmentManager(getActivity()), "choosePayDialog");
        }
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_recharge;
    }

    @Override
    public void showPayTypeChoice(int tipType, PayInfo info) {
        hideLoading();
        DialogFragment tipsDialog = TipsDialog.newInstance(tipType, info);
        if (getActivity() != null) {
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onPayOther(RedPacketInfo packet, PayInfo info) {
        showBankCardPay(packet, info);
    }

    @Override
    public void onPaySelected(RedPacketInfo packet, PayInfo info) {
        showPayDialog(packet, info);
    }

    /**
     * Leaves the screen, then shows the toast and calls refreshBalance on the target fragment set
     * in initViews.
     */
    @Override
    public void onRechargeSuccess() {
        getActivity().onBackPressed();
        showToast(context.getString(StringResourceIds.recharge_success));
        refreshCallback.refreshBalance();
    }

    @Override
    public void onBankCardBound(RedPacketInfo packet, PayInfo info) {
        showPayDialog(packet, info);
    }

    /**
     * Replaces payDialog with a new PasswordPayDialog so showPayDialog can find it later. It is
     * shown only while the fragment has an activity.
     */
    @Override
    public void showBankCardPay(RedPacketInfo packet, PayInfo payInfo) {
        hideLoading();
        payDialog = PasswordPayDialog.newInstance(packet, payInfo, 102);
        payDialog.setTargetFragment(this, 0);
        if (getActivity() != null)
            payDialog.show(getSupportFragmentManager(getActivity()), "pwdPayDialog");
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    public PayChannelView<PayView> newPresenter() {
        return new PayPresenter();
    }

    @Override
    public void showUnboundPay(RedPacketInfo packet, PayInfo info) {
        hideLoading();
        DialogFragment dialog =
                AddBankCardDialog.newInstance(packet, info, 0, 102);
        ((AddBankCardDialog) dialog).setTargetFragment(this, 0);
        if (getActivity() != null)
            dialog.show(getSupportFragmentManager(getActivity()), "addCardDialog");
    }

    @Override
    public void onCardBound(RedPacketInfo packet) {

    }

    @Override
    public void showWalletError(String errorCode, String errorMsg) {
        hideLoading();
        showToast(errorMsg);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The limit is parsed from the preference on every click, before the view id is checked.
        double maxMoney = Double.valueOf(PrefStore.getInstance().getJdChargeMaxMoney());
        if (v.getId() == ViewIds.btn_recharge) {
            double amount;
            // Checks run in order: empty or not a number, zero, then above the limit. With a limit
            // of 500, "500" passes and "500.01" is rejected.
            if (TextUtils.isEmpty(amountEdit.getText().toString())
                    || isNotNumber(amountEdit.getText().toString())) {
                showToast(context.getString(StringResourceIds.recharge_money_not_null));
            } else if ((amount = Double.parseDouble(amountEdit.getText().toString())) == 0) {
                showToast(context.getString(StringResourceIds.recharge_money_not_zero));
            } else if (amount > maxMoney) {
                showToast(String.format(context.getString(StringResourceIds.recharge_money_limit),
                        formatMoney(maxMoney)));
            } else {
                // Double.parseDouble ignores surrounding whitespace, so the trimmed text is the
                // same number that passed the checks: " 2.5 " becomes "2.5".
                String trimMoney = amountEdit.getText().toString().trim();
                ((PayChannelView) presenter).setAmount(trimMoney);
                // Loading stays visible until a PayView method such as showWalletError or
                // showBankCardPay calls hideLoading.
                showLoading();
                hideKeyboard();
            }
        }
    }

    /**
     * Accepts whatever Double.parseDouble accepts. "1e3" counts as a number and is then checked as
     * 1000, while "abc" returns true.
     */
    private static boolean isNotNumber(String text) {
        try {
            Double.parseDouble(text);
            return false;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
