/*
 * Dialog where the user types an SMS code sent to a phone number. The phone number and bill
 * reference come from the arguments; a resend countdown starts, and helper classes clear and watch
 * the code input. Resend calls the presenter. A successful send stores the new bill reference and
 * restarts the countdown. A successful check closes the dialog and notifies the target fragment
 * through SmsDialogCallback. The countdown is cancelled in onDetach.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.view.MessageView;
import app.view.DeviceChangePresenterView;
import app.presenter.Presenter;
import app.redpacket.presenter2.SettingPresenter;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.CountdownButton;

import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

public class SmsDialogFragment extends BaseDialogFragment implements View.OnClickListener, MessageView {

    private String phoneNo;
    private TextView resendButton;
    /**
     * Runnable posted on the handler that counts down on the resend button.
     */
    private CountdownButton countdownTask; //倒计时按钮
    private Handler handler = new Handler();
    GridPasswordView passwordView;
    private SmsDialogCallback callback;
    /**
     * Replaced by showRequestSuccess, so it holds the reference from the latest send.
     */
    String billRef;

    public static SmsDialogFragment newInstance(String billRef, String phoneNumber) {
        SmsDialogFragment fragment = new SmsDialogFragment();
        Bundle args = new Bundle();
        // Read back in onCreate under the same keys.
        args.putString("phone_no", phoneNumber);
        args.putString("bill_ref", billRef);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 在调用此Fragment时，必须实现此接口，并由目标Fragment通过{@link #setTargetFragment(Fragment, int)}方法指定目标Fragment<br>
         * Listener from caller fragment
         */
        try {
            // Fails fast with a clear message when the target fragment does not implement
            // SmsDialogCallback.
            callback = (SmsDialogCallback) getTargetFragment();
        } catch (ClassCastException cce) {
            throw new ClassCastException("Calling Fragment must implement SmsDialogCallback");
        }
        if (getArguments() != null) {
            phoneNo = getArguments().getString("phone_no");
            billRef = getArguments().getString("bill_ref");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(RedPacketLayouts.rp_pay_sms_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View root) {
        TextView cellNoView = (TextView) root.findViewById(ViewIds.tv_cell_no);
        resendButton = (TextView) root.findViewById(ViewIds.btn_resend_code);
        passwordView = (GridPasswordView) root.findViewById(ViewIds.et_sms_code);
        resendButton.setOnClickListener(this);
        // The phone number is placed into the format string from resources.
        cellNoView.setText(String.format(getResources().getString(StringResourceIds.str_format_send_sms), phoneNo));
        root.findViewById(ViewIds.btn_sms_closed).setOnClickListener(this);

        //按钮倒计时
        countdownTask = new CountdownButton(context, resendButton,
                context.getString(StringResourceIds.btn_str_send_sms_code));
        // The countdown first runs one second after the views are set up.
        handler.postDelayed(countdownTask, 1000);


        //-------------输入短信验证码-------------
        passwordView.post(new SmsCodeClearRunnable(this));
        // The code digits are shown rather than masked.
        passwordView.setPasswordVisibility(true);
        passwordView.setOnPasswordChangedListener(new SmsCodeInputListener(this));
    }


    public DeviceChangePresenterView<MessageView> newPresenter() {
        return new SettingPresenter();
    }

    @Override
    public void showRequestError(String errorCode, String error) {
        showToast(error);
        // When a send fails, the code is cleared and the resend button works again at once.
        passwordView.clearPassword();
        resendButton.setClickable(true);
        resendButton.setText(StringResourceIds.str_resend);
    }

    @Override
    public Presenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //***********************短信验证码逻辑******************************//
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_resend_code) {
            //重新发送验证码
            //调用一次接口
            ((DeviceChangePresenterView) presenter).requestDeviceChange();
            // Stays unclickable until showRequestSuccess or showRequestError makes it clickable
            // again.
            resendButton.setClickable(false);
            passwordView.clearPassword();
        } else if (v.getId() == ViewIds.btn_sms_closed) {
            dismiss();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        //销毁倒计时任务
        if (countdownTask != null) {
            // Stops the countdown so it does not keep running once the dialog is gone.
            countdownTask.cancelTimer();
        }
    }

    @Override
    public void showVerifyError(String errorCode, String error) {
        showToast(error);
        passwordView.clearPassword();
    }

    @Override
    public void showRequestSuccess(String billRef) {
        this.billRef = billRef;
        resendButton.setClickable(true);
        //重新开始倒计时
        if (countdownTask != null) {
            countdownTask.cancelTimer();
            // Removing any pending post before posting again keeps the restart to one scheduled
            // run, one second later.
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
        showToast(context.getString(StringResourceIds.str_send_sms_code));
    }

    @Override
    public void showVerifySuccess() {
        notifyAndDismiss();
    }

    private void notifyAndDismiss() {
        // The dialog is dismissed before the caller is told.
        dismiss();
        if (callback != null) {
            callback.onSmsDismissed();
        }
    }

    //短信验证码确认弹窗需要实现的回调接口

    public interface SmsDialogCallback {
        void onSmsDismissed();
    }
}
