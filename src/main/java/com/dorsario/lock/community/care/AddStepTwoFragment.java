/*
 * Verifies the invitation with the code sent to the invited number. A PhoneNumberEvent fills in
 * and stores the number and starts a 60-second countdown on the resend button. Tapping that button
 * once it is enabled again calls inviteCustodian and restarts the countdown. Submit is enabled for
 * codes of six or more characters and calls checkCustodianInvite; on success it posts a new
 * PhoneNumberEvent with the displayed number for the next step. countdownSubscription is the
 * shared state, cancelled by resetCodeButton when the count ends and in onDestroyView.
 */
package com.dorsario.lock.community.care;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;
import app.event.EventBus;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.ClearableEditText;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.community.care.event.PhoneNumberEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * 邀请关爱的第二步，等待验证码
 */

public class AddStepTwoFragment extends BaseFragment implements View.OnClickListener, TextWatcher {

    private ClearableEditText codeInput;

    private TextView getCodeButton;

    private HaloButton submitButton;

    private TextView numberText;

    /**
     * 第一步传过来的手机号
     */
    private String number;

    //倒计时订阅
    private Subscription countdownSubscription;

    private CommunityService careService;

    /**
     * Cancels a running countdown before re-enabling the button with the resend text, so no later
     * tick can disable it again.
     */
    private void resetCodeButton() {

        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {

            countdownSubscription.unsubscribe();
        }
        getCodeButton.setEnabled(true);
        getCodeButton.setText(getString(R.string.obtain_once_again));
        getCodeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.common_color));
    }

    private String getCode() {
        return codeInput.getText().toString();
    }

    private void startCountdown() {
        // interval(0, 1 s) emits 0, 1, 2… starting at once. The label shows 60 minus the tick, so
        // tick 0 shows 60 and tick 59 shows 1, and tick 60 resets the button, which also
        // unsubscribes. Every tick keeps the button disabled, so a new code can only be requested
        // after the reset.
        countdownSubscription = executeUITask(Observable.interval(0, 1, TimeUnit.SECONDS), aLong -> {

            if (aLong == 60) {
                //如果返回60则执行reset
                resetCodeButton();
            } else {
                getCodeButton.setEnabled(false);
                getCodeButton.setText(
                        String.format(getString(R.string.left_time_second), (int) (60L - aLong))
                );
                getCodeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.news_thrity_level));
            }
        }, throwable -> {
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        String code = getCode();
        // More than five characters means six or more, and the code is not trimmed.
        submitButton.setClickable(!TextUtils.isEmpty(code) && code.length() > 5);
        submitButton.setEnabled(!TextUtils.isEmpty(code) && code.length() > 5);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.btn_send_two:
                //校验验证码，到下一步
                sendRequest(
                        careService.checkCustodianInvite(number, getCode()),
                        resp -> EventBus.getDefault().post(new PhoneNumberEvent("AddStepTwoFragment",numberText.getText().toString())),
                        throwable -> defaultRetrofitErrorHandle(throwable)
                );
                break;

            case R.id.tv_code:
                //倒计时，发送验证码
                showWaitingProgress();
                // The progress indicator is dismissed on both outcomes, and the countdown restarts
                // only after a successful send.
                sendRequest(careService.inviteCustodian(number), resp -> {
                    dismissProgress();
                    ToastUtil.show("˙发送成功", getContext());
                    startCountdown();
                }, throwable -> {
                    dismissProgress();
                    defaultRetrofitErrorHandle(throwable);
                });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_care_step_two,container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so they no longer touch the destroyed views.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before any click, since both click branches use it.
        careService = ApiClient.getInstance().getMessageApi();
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        codeInput = (ClearableEditText) view.findViewById(R.id.cl_enter_code_two);
        codeInput.setOnFocusChangeListener((view1, b) -> {
            if (b) {
                InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, 0);
            }
        });
        getCodeButton = (TextView) view.findViewById(R.id.tv_code);
        submitButton = (HaloButton) view.findViewById(R.id.btn_send_two);
        submitButton.setClickable(false);
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        numberText = (TextView) view.findViewById(R.id.tv_number);

        getCodeButton.setOnClickListener(this);
        codeInput.addTextChangedListener(this);

        // Receiving the number starts the countdown without sending a code request from this
        // fragment.
        subscribeEvent(PhoneNumberEvent.class, event -> {
            numberText.setText(event.getNumber());
            number = event.getNumber();
            startCountdown();

        });
    }
}
