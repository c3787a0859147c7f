/*
 * Base fragment for composing and paying a red packet. It holds the RedPacketInfo being sent, the
 * greeting list, the amount limit and a popup for input hints, while subclasses supply the layout
 * and inputs. checkAndSend first makes sure a token is stored, asking the host to refresh it if it
 * is empty; sendRedPacket then starts payment through the presenter and disables the pay button.
 * The presenter replies through the RedPacketSendView callbacks, which choose among the password,
 * no-password, SMS, bank-card and tips dialogs. Each dialog gets this fragment as its target, and
 * several callbacks re-enable the stored pay button.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketSendFlowPresenter;
import app.util.PrefStore;
import app.view.RedPacketSendPresenterView;
import app.view.RedPacketSendView;
import app.redpacket.ui.GreetingResourceIds;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import redpacket.module.ui.callback.PayDialogCallback;
import rp.core.ui.callback.AddBankCardCallback;
import app.redpacket.ui.callback.RefreshTokenListener;

import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class SendRedPacketFragment extends RPBaseFragment
    implements View.OnClickListener, RedPacketSendView, PayDialogCallback, AddBankCardCallback,
    PayChooseDialog.PayChooseCallback, SmsDialogFragment.SmsDialogCallback,
    TipsDialog.Listener {
  /**
   * Created by initPopup, shown by showPopupText, and dismissed when the fragment detaches.
   */
  private PopupWindow popupWindow;
  private PayChangeDialog noPwdDialog;
  private PasswordPayDialog pwdDialog;
  /**
   * Replaced by the "money_info" parcel in onCreate and by onCardBound. Subclasses fill in the
   * amount and greeting before sending.
   */
  public RedPacketInfo redPacket = new RedPacketInfo();
  /**
   * Last pay state handed over with a dialog. Every method that creates a pay dialog stores it
   * first, and onResume and onActivityResult read payType from it.
   */
  private PayInfo payInfo;
  /**
   * Defaults only. loadLimits overwrites limit with the stored limit, and overwrites feeRate with
   * the stored getMoneyMinLimit value.
   */
  public double limit = 100f;
  public double feeRate = 0.01f;
  private View popupView;

  public TextView popupMessage;

  public String[] greetings;
  /**
   * Index of the next greeting to offer. initViews raises it to 1 because subclasses use
   * greetings[0] as the hint.
   */
  public int greetingIndex;
  /**
   * The same code starts the bank-card activity in openBankCard and matches its result in
   * onActivityResult.
   */
  private int requestCode = 1;
  /**
   * The button last passed to disableButton. Each enableButton(payButton) call in the callbacks
   * re-enables this one.
   */
  private Button payButton;
  private DialogFragment smsDialog;
  private RefreshTokenListener refreshListener;
  public View titleBar;

  /**
   * The host activity must implement RefreshTokenListener; otherwise attaching fails with a
   * ClassCastException naming the activity.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      refreshListener = (RefreshTokenListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement RefreshTokenListener");
    }
  }

  /**
   * Starts payment, disables the button (recording it for later re-enabling), and shows loading
   * until a view callback answers.
   */
  void sendRedPacket(RedPacketInfo redPacket, Button payButton) {
    ((RedPacketSendPresenterView) presenter).startPay(redPacket);
    disableButton(payButton);
    showLoading();
  }

  @Override protected void initViews(View savedInstanceState, Bundle bundle) {
    // Stored greetings take precedence; the resource array is used only when none are stored.
    if (PrefStore.getInstance().getGreetings().length == 0) {
      greetings = getResources().getStringArray(GreetingResourceIds.greetings);
    } else {
      greetings = PrefStore.getInstance().getGreetings();
    }

    greetingIndex +=1;
    loadLimits();
    ((RedPacketSendPresenterView) presenter).refreshPayState();
  }

  /**
   * Layout 0 and a null target view here; subclasses override both.
   */
  @Override protected int getLayoutId() {
    return 0;
  }

  @Override protected View getTargetView() {
    return null;
  }

  @Override public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    if (getArguments() != null) {
      this.redPacket = getArguments().getParcelable("money_info");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    if (popupWindow != null) popupWindow.dismiss();
    hideKeyboard();
  }

  /**
   * Pay types 3 and 4 use the no-password dialog, so a visible password dialog is hidden again on
   * resume. showPwdPay assigns payInfo before it creates pwdDialog.
   */
  @Override public void onResume() {
    super.onResume();
    if (pwdDialog != null && pwdDialog.getDialog() != null) {
      int payType = payInfo.payType;
      if ((payType == 3 || payType == 4) && pwdDialog.isVisible()) {
        pwdDialog.getDialog().hide();
      }
    }
  }

  /**
   * Empty here. Subclasses call it first and then handle their own buttons.
   */
  @Override public void onClick(View v) {

  }

  // Shows or refreshes the pay dialog that fits the pay type
  private void showPayDialog(RedPacketInfo redPacket, PayInfo payInfo) {
    // Picks a dialog by hasPwd and payType, reusing one whose Dialog still exists and creating one
    // otherwise. With a password: 2 dismisses both, 3 or 4 hides the password dialog and shows the
    // no-password one, and 0 or 1 shows the password dialog. Without a password: 0, 3 and 4 use
    // the no-password dialog, 1 uses the password dialog, and 2 dismisses the no-password one. Any
    // other type only stores payInfo.
    int payType = payInfo.payType;

    this.payInfo = payInfo;
    if (payInfo.hasPwd) {
      if (payType == 2) {
        if (pwdDialog != null) pwdDialog.dismiss();
        // With no no-password dialog there is nothing further to dismiss.
        if (noPwdDialog == null) return;
        noPwdDialog.dismiss();
      } else if (payType == 3
          || payType == 4) {
        if (pwdDialog != null && pwdDialog.getDialog() != null) {
          pwdDialog.getDialog().hide();
        }
        if (noPwdDialog == null || noPwdDialog.getDialog() == null) {
          showDirectPay(redPacket, payInfo);
        } else {
          noPwdDialog.getDialog().show();
          // A reused dialog is shown again and refreshed through updateView.
          noPwdDialog.updateView();
        }
      } else if (payType == 0 || payType == 1) {
        if (pwdDialog != null && pwdDialog.getDialog() != null) {
          pwdDialog.getDialog().show();
          // The existing password dialog receives the new payInfo through bindPayInfo.
          pwdDialog.bindPayInfo(payInfo);
        } else {
          showPwdPay(redPacket, payInfo);
        }
      }
    } else {
      if (payType == 0) {
        if (noPwdDialog == null || noPwdDialog.getDialog() == null) {
          showDirectPay(redPacket, payInfo);
        } else {
          noPwdDialog.getDialog().show();
          noPwdDialog.updateView();
        }
      } else if (payType == 1) {
        if (pwdDialog == null || pwdDialog.getDialog() == null) {
          showPwdPay(redPacket, payInfo);
        } else {
          pwdDialog.getDialog().show();
          pwdDialog.bindPayInfo(payInfo);
        }
      } else if (payType == 2) {
        if (noPwdDialog == null) return;
        noPwdDialog.dismiss();
      }else if (payType == 3
          || payType == 4) {
        if (noPwdDialog == null || noPwdDialog.getDialog() == null) {
          showDirectPay(redPacket, payInfo);
        } else {
          noPwdDialog.getDialog().show();
          noPwdDialog.updateView();
        }
      }
    }
  }

  /**
   * Re-shows the no-password dialog only for pay type 0 with the prompt flag set. It does nothing
   * when that dialog was never created.
   */
  @Override public void showNoPwdPrompt() {
    if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
      if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0) {
        noPwdDialog.getDialog().show();
      }
    }
  }

  /**
   * The popup goes full width just below the view: y is its top on screen plus its height, so a
   * view at 200 with height 96 gives 296. The text is always set, but the window opens only after
   * initPopup and only while it is hidden.
   */
  public void showPopupText(View view, TextView textView, String amount) {
    textView.setText(amount);
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int y = location[1] + view.getHeight();
    if (popupWindow != null && !popupWindow.isShowing()) {
      popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, y);
    }
  }

  public void enableButton(Button button) {
    button.setEnabled(true);
  }

  /**
   * An empty stored token shows loading and asks the host to refresh it, passing a
   * RedPacketSendCallback that holds the packet and button. Otherwise the packet is sent at once.
   */
  public void checkAndSend(RedPacketInfo redPacket, Button putButton) {
    if (TextUtils.isEmpty(PrefStore.getInstance().getLmToken())) {
      showLoading();
      refreshListener.requestRefresh(new RedPacketSendCallback(this, redPacket, putButton));
    } else {
      sendRedPacket(redPacket, putButton);
    }
  }

  @Override public void onBankCardBound(RedPacketInfo redPacket, PayInfo payInfo) {
    showPayDialog(redPacket, payInfo);
  }

  /**
   * Choosing another way to pay goes straight to a new password dialog.
   */
  @Override public void onPayOther(RedPacketInfo redPacket, PayInfo payInfo) {
    showPwdPay(redPacket, payInfo);
  }

  @Override public void onPaySelected(RedPacketInfo redPacket, PayInfo payInfo) {
    showPayDialog(redPacket, payInfo);
  }

  @Override public void onRechargeSuccess() {

  }

  @Override public void showTransferError(int i, String s) {

  }

  /**
   * The target fragment lets the chooser reach this fragment, which implements its callback. The
   * dialog is shown only while attached.
   */
  @Override public void onChoosePay(RedPacketInfo redPacket, PayInfo payInfo) {
    PayChooseDialog dialog = PayChooseDialog.newInstance(redPacket, payInfo);
    dialog.setTargetFragment(this, 0);
    if (!dialog.isAdded() && getActivity() != null) {
      dialog.show(getSupportFragmentManager(getActivity()), "choosePayDialog");
    }
  }

  @Override public void onPayCallback(int code, PayInfo payInfo) {
    this.payInfo = payInfo;
    hideLoading();
    enableButton(payButton);
    TipsDialog tipsDialog = TipsDialog.newInstance(code, payInfo);
    tipsDialog.setTargetFragment(this, 0);
    if (getActivity() != null) tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
  }

  /**
   * Opens the add-card dialog for this packet and pay state, passing bindFrom through unchanged.
   */
  @Override public void showNoPayAvailable(RedPacketInfo redPacket, PayInfo payInfo, int bindFrom) {
    hideLoading();
    enableButton(payButton);
    AddBankCardDialog bankCardDialog = AddBankCardDialog.newInstanceNoFrom(redPacket, payInfo, bindFrom);
    bankCardDialog.setTargetFragment(this, 0);
    if (getActivity() != null)
      bankCardDialog.show(getSupportFragmentManager(getActivity()), "addCardDialog");
  }

  /**
   * Records the button so later enableButton(payButton) calls re-enable the same one.
   */
  public void disableButton(Button button) {
    this.payButton = button;
    button.setEnabled(false);
  }

  /**
   * Returns the greeting, id, packet type, receiver id, sender name and is_money_msg=true as a
   * RESULT_OK intent. It then finishes the activity, but only while attached.
   */
  @Override public void showRedPacketResult(String id) {
    hideLoading();
    Intent intent = new Intent();
    intent.putExtra("money_greeting", redPacket.redPacketGreeting);
    intent.putExtra("ID", id);
    intent.putExtra("red_packet_type", redPacket.groupMoneyType);
    intent.putExtra("money_receiver_id", redPacket.toUserId);
    intent.putExtra("money_sender", redPacket.fromNickName);
    intent.putExtra("is_money_msg", true);
    if (getActivity() != null) {
      getActivity().setResult(Activity.RESULT_OK, intent);
      getActivity().finish();
    }
  }

  @Override public Presenter createPresenter() {
    return newPresenter();
  }

  @Override public void showTransferResult(String billRef) {

  }

  /**
   * After the SMS step closes, the stored redPacket is sent through the presenter's sendRedPacket,
   * with loading shown.
   */
  @Override public void onSmsDismissed() {
    if (smsDialog != null) smsDialog.dismiss();
    ((RedPacketSendPresenterView) presenter).sendRedPacket(redPacket);
    showLoading();
  }

  /**
   * Dismisses both pay dialogs, toasts the SMS-code notice, and opens an SmsDialogFragment for the
   * given phone number and billRef.
   */
  @Override public void showServiceError(String billRef, String phoneNumber) {
    hideLoading();
    if (pwdDialog != null) pwdDialog.dismiss();
    if (noPwdDialog != null) noPwdDialog.dismiss();
    showToast(context.getString(StringResourceIds.str_send_sms_code));
    smsDialog = SmsDialogFragment.newInstance(phoneNumber, billRef);

    smsDialog.setTargetFragment(this, 0);
    if (getActivity() != null)
      smsDialog.show(getSupportFragmentManager(getActivity()), "SmsDialog");
  }

  /**
   * Always builds a new PasswordPayDialog and stores it in pwdDialog.
   */
  @Override public void showPwdPay(RedPacketInfo redPacket, PayInfo payInfo) {
    this.hideLoading();
    this.enableButton(payButton);

    this.payInfo = payInfo;
    pwdDialog = PasswordPayDialog.newInstance(redPacket, payInfo, 0);
    pwdDialog.setTargetFragment(this, 0);
    if (getActivity() != null)
      pwdDialog.show(getSupportFragmentManager(getActivity()), "pwdPayDialog");
  }

  @Override public void showAuthError(int code, String tips) {
    this.hideLoading();
    if (pwdDialog != null) pwdDialog.dismiss();
    TipsDialog tipsDialog = TipsDialog.newInstance(code, tips);
    tipsDialog.setTargetFragment(this, 0);
    if (getActivity() != null)
      tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
  }

  /**
   * The error argument is ignored; only tips reaches the toast.
   */
  @Override public void showToast(String error, String tips) {
    hideLoading();
    this.enableButton(payButton);
    showToast(tips);
  }

  /**
   * When the bank-card activity started with this requestCode returns RESULT_OK, the no-password
   * dialog is dismissed. This happens only if that dialog exists, its prompt flag is set and the
   * pay type is 0.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
      if (requestCode == this.requestCode) {
        if (resultCode == Activity.RESULT_OK) {
          if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0)
          noPwdDialog.getDialog().dismiss();
        }
      }
    }
  }

  @Override public void showDirectPay(RedPacketInfo redPacket, PayInfo payInfo) {
    hideLoading();
    enableButton(payButton);

    this.payInfo = payInfo;
    noPwdDialog = PayChangeDialog.newInstance(redPacket, payInfo);
    noPwdDialog.setTargetFragment(this, 0);
    if (getActivity() != null) {
      noPwdDialog.show(getSupportFragmentManager(getActivity()), "noPwdPayDialog");
    }
  }

  public RedPacketSendPresenterView<RedPacketSendView> newPresenter() {
    return new RedPacketSendFlowPresenter();
  }

  @Override public void showPayLimit(int code, PayInfo payInfo) {
    hideLoading();
    enableButton(payButton);
    TipsDialog tipsDialog  = TipsDialog.newInstance(code, payInfo);
    tipsDialog.setTargetFragment(this, 0);
    if (getActivity() != null) tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
  }

  @Override public void showSendError(int code, String tips) {
    hideLoading();
    TipsDialog tipsDialog  = TipsDialog.newInstance(code, tips);
    tipsDialog.setTargetFragment(this, 0);
    if (getActivity() != null) tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
  }

  /**
   * Inflates the view and builds the window only once; later calls reuse them. It needs an
   * attached activity for the inflater.
   */
  public void initPopup() {
    if (popupView == null) {
      popupView = getActivity().getLayoutInflater().inflate(RedPacketLayouts.rp_popup_layout, null);
    }

    if (popupWindow == null) {
      popupWindow = new PopupWindow(popupView,
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      popupMessage = (TextView) popupView.findViewById(ViewIds.tv_popup_msg);
      popupWindow.setOutsideTouchable(false);
    }
  }

  public void dismissPopup() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  /**
   * bind_from_tag 3 goes to the bank-card activity, and its result arrives in onActivityResult
   * under requestCode.
   */
  @Override public void openBankCard() {
    Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
    intent.putExtra("bind_from_tag", 3);
    startActivityForResult(intent, requestCode);
  }

  /**
   * Double.valueOf throws NumberFormatException if a stored value is not a number.
   */
  public void loadLimits() {
    limit = Double.valueOf(PrefStore.getInstance().getLimit());
    feeRate = Double.valueOf(PrefStore.getInstance().getMoneyMinLimit());
  }

  /**
   * After a card is bound, the given packet replaces the stored one and is sent with sendRedPacket
   * rather than startPay.
   */
  @Override public void onCardBound(RedPacketInfo redPacket) {
    this.redPacket = redPacket;
    ((RedPacketSendPresenterView) presenter).sendRedPacket(redPacket);
    showLoading();
  }

  /**
   * Drops the fraction for amounts of 1 or more, so 200.0 gives "200" and 99.5 gives "99". Below 1
   * the full text is kept, so 0.5 gives "0.5".
   */
  public String formatAmount(double amount) {
    String value = String.valueOf(amount);
    if (amount >= 1 && value.indexOf(".") > 0) {
      value = value.split("\\.")[0];
    }
    return value;
  }

  /**
   * A zero value returns the whole text length, so "0.00" gives 4. Otherwise it subtracts the
   * digit count of the integer value from the text length: "12" gives 0 and "012" gives 1.
   * Integer.parseInt throws NumberFormatException for text with a point, such as "1.5".
   */
  public int countDecimals(String amount) {
    int decimals = 0;
    int amountInt = 0;
    int fraction = 0;
    double value = Double.valueOf(amount);
    if (value == 0) {
      decimals = amount.length();
    } else {
      String amountString = String.valueOf(Integer.parseInt(amount));
      amountInt = amountString.length();
      fraction = amount.length() - amountInt;
      decimals = fraction;
    }

    return decimals;
  }

}
