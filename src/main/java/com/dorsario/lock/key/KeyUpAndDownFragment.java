/*
 * Base fragment for SMS verification before a key sync: onCreate loads the API service, phone and
 * country code. showVerifyDialog builds a dialog whose button requests a code and starts a
 * 60-second countdown on that button. Code entry is handed to a PasswordInputCallback along with
 * the dialog's views. submitVerifyCode checks the code with the server; on success it runs the
 * caller's ReadyCallback, closes the dialog and calls the onVerifyPassed hook that subclasses
 * override. countdownSubscription is shared by startCountdown and resetVerifyButton, and any
 * dismissal of the dialog resets the button and stops the countdown.
 */
package com.dorsario.lock.key;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.editText.GridPasswordView;
import com.dorsario.component.editText.PasswordType;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.key.dialog.MessageDialog;
import com.dorsario.lock.key.utils.KeySyncUtils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.LockApiService2;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.tjjrj.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

/**
 * @Description: 短信验证逻辑
 */

public class KeyUpAndDownFragment extends BaseFragment implements BackPressHandler {

    /**
     * Phone number used in SMS requests; loaded from the session in onCreate and reloaded when
     * empty or after a login result with code 502.
     */
    protected String mPhoneNumber;
    /**
     * Read once in onCreate and sent with both the SMS request and the code check.
     */
    protected String mCountryCode;
    protected LockApiService2 apiService;
    /**
     * Millisecond timestamp that KeyUploadFragment measures its minimum progress time from;
     * nothing in this class assigns it.
     */
    protected long startTime;

    /**
     * Replaced each time startCountdown runs and unsubscribed by resetVerifyButton.
     */
    protected Subscription countdownSubscription;

    protected void showVerifyDialog(final KeySyncUtils.ReadyCallback callback) {
        final MessageDialog dialog = new MessageDialog(getContext());
        dialog.setContentView(R.layout.dialog_verify_sms);
        dialog.findViewById(R.id.iv_close_dialog)
                .setOnClickListener(v -> dialog.dismiss());
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        final TextView tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        // Falls back to the session's phone so the request below has a number.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            mPhoneNumber = SessionHelper.getCurrentPhone(getContext());
        }
        GridPasswordView item = (GridPasswordView) dialog.findViewById(R.id.gpv_passwordType);
        final Button btnVerify = (Button) dialog.findViewById(R.id.btn_verify);
        btnVerify.setOnClickListener(v -> {
            // Sends the SMS with type "0", then opens the keyboard so the code can be typed right
            // away.
            sendSmsCode(mPhoneNumber, "0", btnVerify, tvMessage);

            item.showKeyboard();
        });
        item.setPasswordVisibility(true);
        item.setPasswordType(PasswordType.NUMBER);
        List<View> items = Arrays.asList(
                dialog.findViewById(R.id.item_1),
                dialog.findViewById(R.id.item_2),
                dialog.findViewById(R.id.item_3),
                dialog.findViewById(R.id.item_4),
                dialog.findViewById(R.id.item_5),
                dialog.findViewById(R.id.item_6)
        );
        item.setOnPasswordChangedListener(new PasswordInputCallback(
                this, items, callback, tvTitle, tvMessage, btnVerify, dialog
        ));
        // Outside taps do not close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Every dismissal, including the one after a successful check, re-enables the button and
        // stops a running countdown.
        dialog.setOnDismissListener(dialog1 -> resetVerifyButton(btnVerify));
        dialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 502 is the request code KeyUploadFragment uses to open login; after a successful login
        // the phone is re-read from the new session.
        if (resultCode == Activity.RESULT_OK && requestCode == 502) {
            mPhoneNumber = SessionHelper.getCurrentPhone(getContext());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ApiClient.getInstance().getHomeApi();
        mPhoneNumber = SessionHelper.getCurrentPhone(getContext());
        mCountryCode = AppPreferences.getCountryCodeBean(getContext()).countryCode;

    }

    /**
     * Builds the SMS request with the stored country code; sendSmsCode runs it through
     * sendRequest.
     */
    public Observable<ApiResponse<String>> requestSmsCode(String phone, String type) {
        return apiService.sendSmsCode(phone, mCountryCode, type);
    }

    @Override
    public boolean handleBackPress() {
        // Returns false, so the back press is reported as not handled.
        return false;
    }

    /**
     * On failure the dialog stays open: the title is hidden and the message becomes a red retry
     * hint, so the user can type the code again.
     */
    final void submitVerifyCode(String phone, String code, String token, final KeySyncUtils.ReadyCallback callback,
                                final TextView tvTitle, final TextView tvMessage, final Button btnVerify, final MessageDialog dialog) {
        sendRequest(apiService.checkVerifyCode(phone, mCountryCode, token, code), data -> {
            //验证成功
            onVerifySuccess(callback, dialog);
        }, error -> {
            tvTitle.setVisibility(View.INVISIBLE);
            tvMessage.setText(R.string.verify_code_error_please_retry);
            tvMessage.setTextColor(ContextCompat.getColor(getContext(), R.color.color_red50));
        });
    }

    /**
     * An empty phone only shows a toast and starts no countdown.
     */
    protected void startCountdown(String phone, Button button) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.login_phone_number_must_not_empty), getContext());
        } else {
            // interval emits 0, 1, 2 … once per second, starting at once. Index 0 shows 60 and
            // index 59 shows 1. Index 60 resets the button, which also unsubscribes this stream.
            countdownSubscription = executeUITask(Observable.interval(0L, 1L, TimeUnit.SECONDS), index -> {
                if (index == 60) {
                    resetVerifyButton(button);
                } else {
                    button.setEnabled(false);
                    button.setText(String.format(getString(R.string.left_time), (int) (60 - index)));
                }
            }, throwable -> LogUtil.d("", throwable.getMessage()));
        }
    }

    /**
     * Unsubscribes only while a countdown is still active, so a call after the countdown has ended
     * just restores the text and enables the button.
     */
    protected void resetVerifyButton(Button button) {
        button.setEnabled(true);
        button.setText(R.string.retry_to_get_verify_code);
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

    /**
     * The caller's callback runs first. Dismissing the dialog then fires its reset listener, and
     * only after that do subclasses react through onVerifyPassed.
     */
    private void onVerifySuccess(KeySyncUtils.ReadyCallback callback, MessageDialog dialog) {
        callback.onReady();
        dialog.dismiss();
        onVerifyPassed();
    }

    /**
     * Empty hook, called after a successful code check.
     */
    protected void onVerifyPassed() {
    }

    /**
     * With an empty phone this shows a toast and sends nothing. On success the message names
     * mPhoneNumber and the countdown starts for mPhoneNumber, not for the phone argument. On
     * failure the button is re-enabled and the shared error handler runs.
     */
    protected void sendSmsCode(String phone, String type, final Button button, TextView tvMessage) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getString(R.string.login_phone_number_must_not_empty), getContext());
        } else {
            sendRequest(requestSmsCode(phone, type), response -> {
                tvMessage.setText(String.format(getString(R.string.sms_send_to_phone), mPhoneNumber));
                startCountdown(mPhoneNumber, button);

            }, error -> {
                resetVerifyButton(button);
                defaultRetrofitErrorHandle(error);
            });
        }
    }
}
