/*
 * Collects a new payment password within the bank-card flow, keeping the SMS code passed in inside
 * a BankInfo. Typed input goes to a PasswordInputWatcher that receives this fragment; firstStep
 * and password hold the entry state, and back resets both. showNoBankCard toasts the success text,
 * backs out of the back stack, notifies the presenter, and finishes the activity with RESULT_OK.
 * showBankMessage hides loading and toasts the tips.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.presenter.Presenter;
import app.redpacket.presenter2.SetPayPasswordPresenter;
import app.view.SetPayPasswordPresenterView;
import app.view.SetPayPasswordView;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.BankInfo;
import com.easemob.redpacketui.gridpasswordview.GridPasswordView;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class SetPayPasswordFragment extends RPBaseFragment implements SetPayPasswordView {
  TextView passwordHintLabel;
  TextView errorHintLabel;
  GridPasswordView passwordInput;
  /**
   * Created only when arguments exist. It carries the SMS code from newInstance.
   */
  BankInfo bankInfo;
  String password = "";
  /**
   * True while the first entry is expected; back sets it to true again.
   */
  boolean firstStep = true;

  public static SetPayPasswordFragment newInstance(String phoneCaptcha) {
    SetPayPasswordFragment fragment = new SetPayPasswordFragment();
    Bundle args = new Bundle();
    args.putString("args_phone_captcha", phoneCaptcha);
    fragment.setArguments(args);
    return fragment;
  }

  @Override protected int getLayoutId() {
    return RedPacketLayouts.rp_fragment_set_pay_password;
  }

  @Override protected View getTargetView() {
    return getView().findViewById(ViewIds.target_layout);
  }

  @Override protected void initViews(View savedInstanceState, Bundle bundle) {
    if (getArguments() != null) {
      bankInfo = new BankInfo();
      bankInfo.smsCode = getArguments().getString("args_phone_captcha");
    }

    passwordHintLabel = (TextView) savedInstanceState.findViewById(ViewIds.tv_pay_password_hint);
    errorHintLabel = (TextView) savedInstanceState.findViewById(ViewIds.tv_set_pay_error_hint);
    passwordInput = (GridPasswordView) savedInstanceState.findViewById(ViewIds.gpv_pay_inputView);
    passwordInput.requestFocus();
    // Focus comes first so that the toggled soft keyboard types into the password grid.
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    passwordInput.setOnPasswordChangedListener(new PasswordInputWatcher(this));
  }

  @Override public void showNoBankCard() {
    hideLoading();
    showToast(context.getString(StringResourceIds.str_set_psd_success));
    // Calls onBackPressed while the index is below the current back-stack count, before the
    // presenter is told and the activity finishes.
    for (int i = 0; i < getFragmentManager().getBackStackEntryCount(); i++) {
      getActivity().onBackPressed();
    }
    ((SetPayPasswordPresenterView) presenter).onBankAccepted();
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  @Override public void showBankMessage(String error, String tips) {
    hideLoading();
    showToast(tips);
  }

  public SetPayPasswordPresenterView<SetPayPasswordView> newPresenter() {
    return new SetPayPasswordPresenter();
  }

  /**
   * Returns to the first entry: the first hint text, activity mode 1, the error hint hidden, and
   * the grid and stored password cleared. The cast needs an RPBankCardActivity host.
   */
  public void back() {
    passwordHintLabel.setText(getString(StringResourceIds.tv_password_hint_one));
    ((RPBankCardActivity)getActivity()).setMode(1);
    firstStep = true;
    if (errorHintLabel.getVisibility() == View.VISIBLE) {
      errorHintLabel.setVisibility(View.GONE);
    }
    passwordInput.clearPassword();
    password = "";
  }

  @Override public Presenter createPresenter() {
    return newPresenter();
  }
}
