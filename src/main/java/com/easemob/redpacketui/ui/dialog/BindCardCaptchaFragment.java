/*
 * Collects the SMS verification code needed to bind a bank card and passes it, with the card
 * details, to a presenter. The card info and a bind-origin tag come in through the fragment
 * arguments. initViews reads them, wires the three clickable views and starts the resend countdown
 * one second later. Resend asks the presenter to bind the card again, while confirm copies the
 * typed code into the card info and calls unbindCard. The presenter replies through the show
 * callbacks, and after a successful verification the tag decides where the user goes next.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.view.BindCardCaptchaPresenterView;
import app.view.BindCardCaptchaView;
import app.presenter.Presenter;
import app.redpacket.presenter2.BindCardCaptchaPresenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.CountdownButton;
import app.lib.core.util.PasswordCrypto;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class BindCardCaptchaFragment extends RPBaseFragment implements
        View.OnClickListener, BindCardCaptchaView {
    private BankInfo bankInfo;
    private EditText captchaInput;
    /**
     * Default used when the fragment has no arguments at all. A bundle that lacks the key yields 0
     * instead, which takes the set-password branch in showBindCardVerified.
     */
    private int bindFromTag = 5;
    /**
     * Created with the fragment, so it posts to that thread's looper. It schedules the countdown
     * runnable here and in showBindCardRequested.
     */
    private Handler handler = new Handler();
    private CountdownButton countdownButton;
    Button confirmButton;

    /**
     * Typed factory. createPresenter returns its result as a plain Presenter.
     */
    public BindCardCaptchaPresenterView<BindCardCaptchaView> newPresenter() {
        return new BindCardCaptchaPresenter();
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * The bundle keys must match the ones read in initViews. Using this factory is what guarantees
     * bankInfo is non-null later.
     */
    public static BindCardCaptchaFragment newInstance(BankInfo bankInfo, int bindFromTag) {
        BindCardCaptchaFragment captchaFragment = new BindCardCaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bank_card_info", bankInfo);
        bundle.putInt("bind_from_tag", bindFromTag);
        captchaFragment.setArguments(bundle);
        return captchaFragment;
    }

    @Override
    protected View getTargetView() {
        // getView is only non-null after the view has been created, so this must not be called
        // earlier.
        return getView().findViewById(ViewIds.target_layout);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Without arguments bankInfo stays null, and the phone lookup below dereferences it, so
        // the fragment has to be built with newInstance.
        if (getArguments() != null) {
            bankInfo = getArguments().getParcelable("bank_card_info");
            bindFromTag = getArguments().getInt("bind_from_tag");
        }
        TextView captchaNameText = (TextView) view.findViewById(ViewIds.tv_captcha_name);
        captchaInput = (EditText) view.findViewById(ViewIds.ed_input_captcha);
        TextView resendButton = (TextView) view.findViewById(ViewIds.tv_resend_captcha);
        confirmButton = (Button) view.findViewById(ViewIds.btn_captcha_confirm);
        countdownButton = new CountdownButton(context, resendButton, getString(StringResourceIds.str_resend));
        // The first countdown tick runs one second after the views are bound.
        handler.postDelayed(countdownButton, 1000);
        // The card's phone number is masked before it is placed into the hint text.
        captchaNameText.setText(String.format(getString(StringResourceIds.captcha_send_phone), PasswordCrypto.maskPhone(bankInfo.phoneNo)));
        confirmButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        view.findViewById(ViewIds.tv_not_receive_msg).setOnClickListener(this);
        // Confirm starts disabled; ButtonStateWatcher, which is given this fragment, reacts to
        // edits of the code field.
        confirmButton.setEnabled(false);
        captchaInput.addTextChangedListener(new ButtonStateWatcher(this));
    }

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_phone_captcha;
    }

    @Override
    public void showBindCardRequested(String orderNo) {
        hideLoading();
        // The order number from the bind request is stored as billRef, so the later confirm call
        // carries it inside bankInfo.
        bankInfo.billRef = orderNo;
        showToast(context.getString(StringResourceIds.str_send_sms_code));
        // The timer is cancelled and any pending tick is removed before reposting, so only one
        // countdown chain runs after each resend.
        if (countdownButton != null) {
            countdownButton.cancelTimer();
            handler.removeCallbacks(countdownButton);
            handler.postDelayed(countdownButton, 1000);
        }

    }

    @Override
    public void showBindCardVerified(String billRef) {
        hideLoading();
        hideKeyboard();
        ((BindCardCaptchaPresenterView) presenter).loadCards();
        // Tags 7, 2 and 6 just close the activity, and tag 5 closes it with RESULT_OK and its own
        // intent. Any other tag requires the host to be RPBankCardActivity, switches it to mode 1
        // and adds a set-password fragment that carries billRef.
        if (bindFromTag == 7 || bindFromTag == 2 || bindFromTag == 6) {
            getActivity().finish();
        } else if (bindFromTag == 5) {
            getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
            getActivity().finish();
        } else {
            ((RPBankCardActivity) getActivity()).setTitle(context.getString(StringResourceIds.title_set_pay_pwd));
            ((RPBankCardActivity) getActivity()).setMode(1);
            getFragmentManager().beginTransaction().add(ViewIds.bc_fragment_container,
                    SetPayPasswordFragment.newInstance(billRef), "set_pay_password").commit();
        }
    }

    @Override
    public void showBindCardVerifyError(String errorCode, String errorMsg) {
        hideLoading();
        // Status 7 falls into TipsDialog's default case: a single acknowledge button showing
        // errorMsg.
        DialogFragment smsErrorDialog = TipsDialog.newInstance(7, errorMsg);
        // The dialog is only shown while the fragment is attached to an activity.
        if (getActivity() != null) {
            smsErrorDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showBindCardRequestError(String errorCode, String errorMsg) {
        hideLoading();
        DialogFragment smsErrorDialog = TipsDialog.newInstance(7, errorMsg);
        if (getActivity() != null) {
            smsErrorDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onClick(View v) {
        // The ids are tested in separate ifs, but a view has only one id, so at most one branch
        // runs.
        int id = v.getId();
        if (id == ViewIds.tv_not_receive_msg) {
            DialogFragment hintDialog = HintDialogFragment.newInstance(getString(StringResourceIds.msg_no_receive_captcha_hint),
                    100);
            if (getActivity() != null) {
                hintDialog.show(getSupportFragmentManager(getActivity()), "HintMessageDialog");
            }
        }
        if (id == ViewIds.tv_resend_captcha) {
            ((BindCardCaptchaPresenterView) presenter).bindCard(bankInfo);
            showLoading();
        }

        if (id == ViewIds.btn_captcha_confirm) {
            // The code is sent exactly as typed; the only gate is the confirm button's enabled
            // state.
            bankInfo.smsCode = captchaInput.getText().toString();
            ((BindCardCaptchaPresenterView) presenter).unbindCard(bankInfo);
            showLoading();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown once the fragment leaves its activity.
        if (countdownButton != null) {
            countdownButton.cancelTimer();

        }

    }
}
