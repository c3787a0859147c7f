/*
 * Lets the user withdraw part of the change balance to a bound bank card. initViews reads the
 * WithdrawInfo argument and the min and max limits from PrefStore, then shows the card and the
 * balance. On confirm, the amount is checked in this order: empty, zero, below min, above max,
 * above balance. If it passes, WithdrawPwdDialog opens directly when the card is complete;
 * otherwise BankCardInfoFragment is pushed to complete the card, and it calls back
 * onWithdrawCompleted to open the same dialog. When the dialog reports onWithdrawSuccess, this
 * screen goes back and asks its target fragment to refresh the balance.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.PrefStore;
import app.presenter.Presenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import rp.core.ui.callback.RefreshCallback;
import rp.core.ui.util.CardNoFormatter;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketsdk.bean.WithdrawInfo;
import com.easemob.redpacketui.ui.activity.RPChangeActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class WithdrawFragment extends RPBaseFragment implements View.OnClickListener,
        WithdrawPwdDialog.WithdrawPwdDialogCallback, BankCardInfoFragment.RefreshWithdrawCallback {
    private EditText amountEdit;
    private WithdrawInfo withdrawInfo;
    /**
     * Parsed once in initViews from strings, then compared against the entered amount in onClick.
     */
    private double balance;
    private double maxAmount;
    private double minAmount;
    private RefreshCallback refreshCallback;
    public static WithdrawFragment newInstance(WithdrawInfo withdrawInfo) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_withdraw_info", withdrawInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onWithdrawCompleted() {
        // Marks the card complete so later confirm taps go straight to the password dialog; the
        // dialog targets this fragment so its onCreate cast finds the WithdrawPwdDialogCallback.
        withdrawInfo.isCompleteCard = true;
        WithdrawPwdDialog addBankCardDialog = WithdrawPwdDialog.newInstance(withdrawInfo.bankCardId,withdrawInfo.withdraw);
        addBankCardDialog.setTargetFragment(WithdrawFragment.this, 0);
        // Shows the dialog only while the fragment is attached to an activity.
        if (getActivity()!=null){
        addBankCardDialog.show(getSupportFragmentManager(getActivity()), "WithdrawPwdDialog");}
    }

    @Override
    protected View getTargetView() {
        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        try {
            // The target fragment must implement RefreshCallback for refreshBalance after a
            // successful withdrawal.
            this.refreshCallback = (RefreshCallback) getTargetFragment();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Calling Fragment must implement RefreshChangeCallback");
        }
        if (getArguments()!=null){
            withdrawInfo = getArguments().getParcelable("args_withdraw_info");
            // The balance arrives as a string; Double.parseDouble throws on null or non-numeric
            // text.
            balance = Double.parseDouble(withdrawInfo.balance);
        }
        maxAmount = Double.parseDouble(PrefStore.getInstance().getMaxWithdrawMoney());
        minAmount = Double.parseDouble(PrefStore.getInstance().getMinWithdrawMoney());
        TextView tv_bankcard_info = (TextView) view.findViewById(ViewIds.tv_withdraw_bankcard_name);
        // The card number is shown in the form produced by CardNoFormatter, next to the bank name.
        tv_bankcard_info.setText(String.format(getString(StringResourceIds.withdraw_bankcard_name),withdrawInfo.bankName, CardNoFormatter.format(withdrawInfo.cardNo)));
        TextView tv_balance = (TextView) view.findViewById(ViewIds.tv_withdraw_change_balance);
        tv_balance.setText(String.format(getString(StringResourceIds.withdraw_change_balance),withdrawInfo.balance));
        amountEdit = (EditText) view.findViewById(ViewIds.et_withdraw_amount);
        amountEdit.addTextChangedListener(new EditTextWatcher(this));
        view.findViewById(ViewIds.btn_change_withdraw_confrim).setOnClickListener(this);
        view.findViewById(ViewIds.tv_withdraw_all).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_withdraw_money;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void onWithdrawSuccess() {
        // The order is toast, leave this screen with a back press, then ask the target fragment to
        // reload its balance.
        showToast(context.getString(StringResourceIds.msg_withdraw_success));
        getActivity().onBackPressed();
        refreshCallback.refreshBalance();
    }

    @Override
    public void onClick(View v) {
        // ClickGuard drops rapid repeat taps, so a double tap cannot open two password dialogs.
        if (ClickGuard.isFastClick()){
            return;
        }
        int id = v.getId();
        if (id == ViewIds.btn_change_withdraw_confrim) {
            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                showToast(context.getString(StringResourceIds.withdraw_money_not_null));
                return;
            }
            double withdrawAmount = Double.parseDouble(amountEdit.getText().toString());
            if(withdrawAmount == 0){
                showToast(context.getString(StringResourceIds.withdraw_money_not_zero));
                return;
            }
            // Example: with minAmount 10, maxAmount 2000 and balance 50, an entry of 5 fails here,
            // while 60 passes the min and max checks but fails the balance check below.
            if(withdrawAmount < minAmount){
                String minMsg = getString(StringResourceIds.single_withdraw_min_limit);
                showToast(String.format(minMsg, formatMoney(minAmount)));
                return;
            }
            if(withdrawAmount > maxAmount){
                String maxMsg = getString(StringResourceIds.single_withdraw_max_limit);
                showToast(String.format(maxMsg, formatMoney(maxAmount)));
                return;
            }
            if (withdrawAmount > balance) {
                showToast(context.getString(StringResourceIds.withdraw_money_not_max_change));
                return;
            }
            hideKeyboard();
            // Stores the formatted amount in the shared WithdrawInfo; both the direct path and
            // onWithdrawCompleted pass withdrawInfo.withdraw to the password dialog.
            withdrawInfo.withdraw = formatMoney(withdrawAmount);
            if(withdrawInfo.isCompleteCard){
                WithdrawPwdDialog addBankCardDialog = WithdrawPwdDialog.newInstance(withdrawInfo.bankCardId,withdrawInfo.withdraw);
                addBankCardDialog.setTargetFragment(WithdrawFragment.this, 0);
                if (getActivity()!=null){
                    addBankCardDialog.show(getSupportFragmentManager(getActivity()), "WithdrawPwdDialog");
                }
            }else{
                // card details are incomplete: collect them first, then ask for the password
                ((RPChangeActivity)getActivity()).setTitle(getString(StringResourceIds.complete_card_information));
                // Hides this fragment instead of replacing it and adds the step to the back stack,
                // so pressing back returns here with the typed amount kept. The new fragment
                // targets this one for RefreshWithdrawCallback.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Fragment fragment = BankCardInfoFragment.newInstance(withdrawInfo);
                fragment.setTargetFragment(this,0);
                transaction.hide(this);
                transaction.addToBackStack(null);
                transaction.add(ViewIds.change_fragment_container,fragment,"tag_complete_card");
                transaction.commit();
            }
        }

        if (id == ViewIds.tv_withdraw_all) {
            // Fills in the whole balance string; it still goes through every check on confirm.
            amountEdit.setText(withdrawInfo.balance);
        }
    }


}
