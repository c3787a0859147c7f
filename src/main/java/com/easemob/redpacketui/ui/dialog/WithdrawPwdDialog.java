/*
 * Shows a password dialog that confirms withdrawing a given amount to a bound card. The factory
 * stores the card id and the amount, and onCreate reads them and casts the target fragment to
 * WithdrawPwdDialogCallback. initViews reuses the pay-password layout and hides the pay-type row,
 * a divider and the resend-code button. Password input goes to PasswordInputListener, and results
 * come back through the WithdrawResultView methods: success hides the keyboard, closes the dialog
 * and notifies the callback, while failure clears the password and shows a TipsDialog with the
 * message.
 */
package com.easemob.redpacketui.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.view.WithdrawSubmitPresenterView;
import app.view.WithdrawResultView;
import app.presenter.Presenter;
import app.redpacket.presenter2.WithdrawPwdPresenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

public class WithdrawPwdDialog extends BaseDialogFragment implements View.OnClickListener,
        WithdrawResultView {

    private WithdrawPwdDialogCallback callback;
    String bindCardId;
    String withdrawMoney;
    GridPasswordView passwordView;

    public static WithdrawPwdDialog newInstance(String bindCardId,String withdrawMoney) {
        WithdrawPwdDialog openPayDialog = new WithdrawPwdDialog();
        Bundle args = new Bundle();
        args.putString("args_bind_cardId", bindCardId);
        args.putString("args_withdraw_money", withdrawMoney);
        openPayDialog.setArguments(args);
        return openPayDialog;
    }

    private void initViews(View view) {
        TextView payTypeTitle = (TextView) view.findViewById(ViewIds.tv_subtitle);
        TextView tv_withdraw_amount = (TextView) view.findViewById(ViewIds.tv_pay_money_amount);

        payTypeTitle.setText(getString(StringResourceIds.str_withdraw));
        tv_withdraw_amount.setText(String.format(getString(StringResourceIds.detail_money_sign),withdrawMoney));

        view.findViewById(ViewIds.layout_pay).setVisibility(View.GONE);
        view.findViewById(ViewIds.divider3).setVisibility(View.GONE);

        passwordView = (GridPasswordView) view.findViewById(ViewIds.et_pay_pwd);
        // RefreshRunnable goes onto the view's message queue, so it runs after the dialog view is
        // attached.
        passwordView.post(new RefreshRunnable(this));
        // Asks for the soft keyboard to be visible as the dialog opens, so the password can be
        // typed at once.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        passwordView.setOnPasswordChangedListener(new PasswordInputListener(this));
        Button btnForgetPwd = (Button) view.findViewById(ViewIds.btn_forget_pwd);
        view.findViewById(ViewIds.btn_resend_code).setVisibility(View.GONE);
        btnForgetPwd.setText(context.getString(StringResourceIds.str_forget_pay_pwd));
        btnForgetPwd.setOnClickListener(this);
        view.findViewById(ViewIds.ib_pay_closed).setOnClickListener(this);
    }

    /**
     * Returns a new WithdrawPwdPresenter on each call; getPresenter below also calls this, so
     * every getPresenter call yields a new instance.
     */
    public WithdrawSubmitPresenterView<WithdrawResultView> createPresenter() {
        return new WithdrawPwdPresenter();
    }

    @Override
    protected View getTargetView() {
        // Reads from getView(), so it is only valid after onCreateView has returned the layout.
        return getView().findViewById(ViewIds.target_layout);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Forgot-password closes this dialog and opens RPBankCardActivity with bind_from_tag 4,
        // with no result expected. Every other click, including the close button, just dismisses.
        if (id == ViewIds.btn_forget_pwd) {
            dismiss();
            Intent activityIntent = new Intent(getActivity(), RPBankCardActivity.class);
            activityIntent.putExtra("bind_from_tag", 4);
            startActivity(activityIntent);
        } else {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The target fragment, set by WithdrawFragment, must implement
            // WithdrawPwdDialogCallback, or the cast throws with a clearer message.
            this.callback = (WithdrawPwdDialogCallback) getTargetFragment();
        } catch (ClassCastException ex) {
            throw new ClassCastException("Calling Fragment must implement WithdrawPwdDialogCallback");
        }
        if (getArguments()!=null) {
            bindCardId = getArguments().getString("args_bind_cardId");
            withdrawMoney = getArguments().getString("args_withdraw_money");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(RedPacketLayouts.rp_pay_has_pwd_dialog, container, false);
    }

    public Presenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onWithdrawSucceeded() {
        // The keyboard is hidden and the dialog dismissed before the callback, so
        // WithdrawFragment's back press runs once the dialog is gone.
        hideSoftKeyboard(passwordView);
        hideLoading();
        dismiss();
        callback.onWithdrawSuccess();
    }

    @Override
    public void onWithdrawFailed(String failCode, String failMessage) {
        hideLoading();
        // The dialog stays open with an empty password for a retry, and the server message appears
        // in a type-7 TipsDialog when an activity is attached.
        passwordView.clearPassword();
        DialogFragment tipsDialog = TipsDialog.newInstance(7, failMessage);
        if (getActivity()!=null){
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    /**
     * Implemented by WithdrawFragment to learn that a withdrawal went through.
     */
    public interface WithdrawPwdDialogCallback {
        void onWithdrawSuccess();
    }
}
