/*
 * Collects a feedback message plus a phone number or email address, and submits both. The contact
 * field cannot take focus; when a session exists it is prefilled with the stored user name. Two
 * text watchers keep the submit button enabled only while both fields have enough trimmed text. A
 * click then checks the contact against the phone and email patterns before sending. Success shows
 * a toast and finishes the host activity, and pressing back hides the keyboard and finishes it
 * too.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.common.ui.toast.ToastUtil;
import app.ui.helper.KeyboardUtils;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.regex.Pattern;

import rx.Observable;

/**
 * 意见反馈
 */
public class FeedbackFragment extends BaseFragment implements View.OnClickListener, BackPressHandler, TextWatcher {
    private Button submitButton;
    private EditText mPhoneNumber;
    EditText issueEdit;
    TextView mCount;

    /**
     * Accepts exactly 11 digits that start with 1 and have 3, 5, 7 or 8 second. For example,
     * "15012345678" passes and "12012345678" fails.
     */
    private Pattern phonePattern = Pattern.compile("^[1][3578][0-9]{9}$");
    private Pattern mEmail=Pattern.compile("^([a-z0-9A-Z]+[-_|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    /**
     * Handles success: the progress is dismissed and the activity finished, so the form is not
     * shown again.
     */
    private void onFeedbackSent(Object response) {
        dismissProgress();
        ToastUtil.show(getString(R.string.fade_back_succ), getActivity());
        getActivity().finish();
    }

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.my_feedback), null, FeedbackFragment.class));
    }

    public void submitFeedback() {

        // Both values are trimmed before they are sent.
        String phone = mPhoneNumber.getText().toString().trim();
        String feedback = issueEdit.getText().toString().trim();
        showWaitingProgress();

        Observable submitObservable = ApiClient.getInstance().getHomeApi().submitFeedback(phone, feedback);
        showWaitingProgress();
        // Only a success handler is passed here.
        sendRequest(submitObservable , result -> {
                    onFeedbackSent(result);
                }
        );
    }



    @Override
    public boolean handleBackPress() {
        KeyboardUtils.hideCurrentKeyboard(getActivity());
        getActivity().finish();
        return true;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for edits in both fields, because this watcher is added to each of them in
        // bindViews.
        String phone = mPhoneNumber.getEditableText().toString().trim();
        String feedback = issueEdit.getEditableText().toString().trim();

        // The feedback needs at least five characters after trimming: "abcd" keeps the button
        // disabled, and "abcde" enables it if the contact is not empty.
        boolean buttonEnable = phone.length() > 0 && feedback.length() >4;
        submitButton.setEnabled(buttonEnable);

    }

    public void bindViews(View rootView) {
        boolean loggedIn = SessionHelper.isLoggedIn(getContext());
        String userName = AppPreferences.getUserName(getActivity());

        submitButton = (Button) rootView.findViewById(R.id.btn_feedback_ok);
        submitButton.setEnabled(false);
        mPhoneNumber = (EditText) rootView.findViewById(R.id.feedback_numberedit);
        // The contact field cannot take focus, so its text comes from the prefill below.
        mPhoneNumber.setFocusable(false);
        issueEdit = (EditText) rootView.findViewById(R.id.feedback_issueedit);
        issueEdit.setFocusable(true);
        mCount = (TextView) rootView.findViewById(R.id.tv_count);

        if (loggedIn) {
            mPhoneNumber.setText(userName);
        }

        // Besides these two listeners, the fragment itself is registered as a watcher on issueEdit
        // further down, so both react to edits.
        issueEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        issueEdit.setOnTouchListener(new FeedbackTouchListener(this));

        // Starts disabled until afterTextChanged sees valid lengths.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        mPhoneNumber.addTextChangedListener(this);
        issueEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {

        //点击处理
        int id = v.getId();
        if (id == R.id.btn_feedback_ok) {
            //反馈部分是否为空
            if ( TextUtils.isEmpty(mPhoneNumber.getText().toString())
                    || TextUtils.isEmpty(issueEdit.getText().toString())) {
                ToastUtil.show(getString(R.string.feedback_hint_no), getActivity());
            } else {//不为空
                // Both patterns are anchored with ^ and $, so find() tests the whole contact
                // string. Matching either the phone or the email pattern lets the submit go
                // through.
                if (phonePattern.matcher(mPhoneNumber.getText().toString()).find() ||mEmail.matcher(mPhoneNumber.getText().toString()).find()) {
                    submitFeedback();
                } else {
                    ToastUtil.show(getString(R.string.feedback_phone_number_no), getContext());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }


}
