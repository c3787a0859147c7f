/*
 * Sends a red packet to a single chat partner, building on SendRedPacketFragment for the pay flow,
 * greetings, limit and popup. initViews calls the base first so greetings and limits are loaded,
 * then binds the amount and greeting inputs and attaches focus and text listeners to the amount
 * field. A tap on the send button reads and checks the amount, fills redPacket and passes it to
 * checkAndSend. A tap on the greeting area cycles the greeting text.
 */
package com.easemob.redpacketui.ui.dialog;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.strings.RedPacketColors;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import chat.redpacket.ClickGuard;

import com.easemob.redpacketsdk.bean.RedPacketInfo;

public class SingleChatPacketFragment extends SendRedPacketFragment {
  EditText amountEdit;
  TextView amountLabel;
  TextView unitLabel;
  TextView moneyLabel;
  private Button putMoneyButton;
  private EditText greetingEdit;
  /**
   * Trimmed amount text from the latest send tap. It must be set before validateAmount reads it.
   */
  private String moneyText;

  void setPutButtonEnabled(boolean enable) {
    putMoneyButton.setEnabled(enable);
  }

  /**
   * Disables the send button and colours the amount field, amount label and unit label light red.
   */
  final void resetInputStyle() {
    setPutButtonEnabled(false);
    amountEdit.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_money_red_light));
    amountLabel.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_money_red_light));
    unitLabel.setTextColor(ContextCompat.getColor(context, RedPacketColors.rp_money_red_light));
  }

  /**
   * Packs the packet under "money_info", the key the base onCreate reads.
   */
  public static SingleChatPacketFragment newInstance(RedPacketInfo redPacket) {
    SingleChatPacketFragment sendPacketFragment = new SingleChatPacketFragment();
    Bundle args = new Bundle();
    args.putParcelable("money_info", redPacket);
    sendPacketFragment.setArguments(args);
    return sendPacketFragment;
  }

  /**
   * Returns true when the amount is rejected, after showing the reason in the popup under
   * titleBar: the amount is empty, zero or less, or above limit. For example, with limit 200.0 an
   * input of "250" shows the limit message filled with "200".
   */
  private boolean validateAmount() {
    if (TextUtils.isEmpty(moneyText)) {
      showPopupText(titleBar, popupMessage, context.getString(StringResourceIds.input_money_amount));
      return true;
    } else if (Double.valueOf(moneyText) <= 0.0) {
      showPopupText(titleBar, popupMessage, context.getString(StringResourceIds.input_transfer_error));
      return true;
    } else if (Double.valueOf(moneyText) > limit){
      String maxLimitStr = String.format(context.getResources().getString(StringResourceIds.input_money_limited),formatAmount(limit));
      showPopupText(titleBar, popupMessage, maxLimitStr);
      return true;
    }
    return false;
  }

  @Override protected View getTargetView() {
    return getView().findViewById(ViewIds.target_layout);
  }

  @Override protected void initViews(View savedInstanceState, Bundle bundle) {
    // Running the base first loads greetings and limits, so greetings[0] is available as the hint.
    super.initViews(savedInstanceState, bundle);

    greetingEdit = (EditText) savedInstanceState.findViewById(ViewIds.et_greetings);
    greetingEdit.setHint(greetings[0]);
    putMoneyButton = (Button) savedInstanceState.findViewById(ViewIds.btn_single_put_money);
    putMoneyButton.setOnClickListener(this);
    View changeGreetings = savedInstanceState.findViewById(ViewIds.btn_layout);
    changeGreetings.setOnClickListener(this);
    // The send button stays disabled until something calls setPutButtonEnabled(true).
    setPutButtonEnabled(false);
    amountLabel = (TextView) savedInstanceState.findViewById(ViewIds.tv_money_amount);
    unitLabel = (TextView) savedInstanceState.findViewById(ViewIds.tv_money_unit);
    amountEdit = (EditText) savedInstanceState.findViewById(ViewIds.et_money_amount);
    moneyLabel = (TextView) savedInstanceState.findViewById(ViewIds.tv_money);
    // titleBar anchors the popups and must be set before validateAmount can show one.
    titleBar = getActivity().findViewById(ViewIds.title_bar);

    initPopup();
    amountEdit.setOnFocusChangeListener(new SingleChatAmountFocusListener(this));
    amountEdit.addTextChangedListener(new SingleChatAmountTextWatcher(this));
  }

  @Override protected int getLayoutId() {
    return RedPacketLayouts.rp_fragment_single_chat_packet;
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == ViewIds.btn_single_put_money) {
      // Taps that ClickGuard reports as too fast are ignored.
      if (ClickGuard.isFastClick()) {
        return;
      }
      hideKeyboard();
      moneyText = amountEdit.getText().toString().trim();
      String putGreeting = greetingEdit.getText().toString().trim();

      if (validateAmount()) return;
      // An empty greeting falls back to the hint, which stays greetings[0] from initViews.
      if (TextUtils.isEmpty(putGreeting)) {
        putGreeting = greetingEdit.getHint().toString();
      }
      redPacket.redPacketAmount = moneyText;
      // Every line feed and carriage return is removed, so "Hi\nthere" becomes "Hithere".
      redPacket.redPacketGreeting = putGreeting.replaceAll("\n|\r", "");
      checkAndSend(redPacket, putMoneyButton);
    }
    // Cycles the greetings starting from greetingIndex 1. With three greetings, taps show [1],
    // then [2], then wrap to [0] and continue at [1].
    if (v.getId() == ViewIds.btn_layout) {
      String greeting = "";
      if (greetingIndex < greetings.length) {
        greeting = greetings[greetingIndex];
      } else {
        greetingIndex = 0;
        greeting = greetings[greetingIndex];
      }
      greetingIndex += 1;
      greetingEdit.setText(greeting);
    }
  }
}
