/*
 * Drives a money-transfer screen: the user types an amount, onClick checks it against limits read
 * from PrefStore, and then hands the RedPacketInfo to a RedPacketSendPresenterView. The presenter
 * answers through the RedPacketSendView methods here, which open DialogFragments for password pay,
 * no-password pay, pay choice, adding a card, an SMS code or tips. Each dialog has this fragment
 * as its target, so its result comes back through the callback interfaces this class implements.
 * handlePayType decides which pay dialog to show, reuse or hide from PayInfo.hasPwd and payType.
 * pwdDialog, noPwdDialog and payInfo hold state shared by onResume and onActivityResult.
 * showTransferResult ends the flow by returning the transfer time, amount and receiver id to the
 * hosting Activity.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketSendFlowPresenter;
import app.util.PrefStore;
import app.view.RedPacketSendPresenterView;
import app.view.RedPacketSendView;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import redpacket.module.ui.callback.PayDialogCallback;
import rp.core.ui.callback.AddBankCardCallback;
import chat.redpacket.AvatarTransformation;
import chat.redpacket.ClickGuard;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.RPBaseFragment;

public class TransferFragment extends RPBaseFragment implements View.OnClickListener
        , RedPacketSendView, PayDialogCallback, AddBankCardCallback, PayChooseDialog.PayChooseCallback,
        SmsDialogFragment.SmsDialogCallback, TipsDialog.Listener {

    private EditText amountInput;

    /**
     * Looked up in the host Activity's layout, not in this fragment's view; tipsPopup is placed
     * just below it.
     */
    View titleBar;
    Button transferButton;
    TextView tipsText;

    /**
     * Trimmed text of amountInput, captured on each click of the transfer button; validateAmount
     * reads this field, not the EditText.
     */
    private String amount;
    private PopupWindow tipsPopup;
    // 密码支付dialog
    private PasswordPayDialog pwdDialog;
    // 免密支付dialog
    private PayChangeDialog noPwdDialog;
    /**
     * Kept so onSmsDismissed can close it before submitting again.
     */
    private DialogFragment smsDialog;

    /**
     * Last PayInfo received from the presenter or a dialog callback. onResume, onActivityResult
     * and showNoPwdPrompt read its payType and isShowNoPwdPrompt whenever a pay dialog is alive.
     */
    private PayInfo payInfo;
    /**
     * Replaced in onCreate by the "money_info" argument when arguments exist, and later in
     * onCardBound.
     */
    private RedPacketInfo redPacketInfo = new RedPacketInfo();

    /**
     * Defaults only; loadAmountLimits overwrites both in initViews, and validateAmount compares
     * the amount against maxAmount.
     */
    double maxAmount = 200;
    double minAmount = 0.01f;

    private View popupView;
    /**
     * Used by openBankCard and by onActivityResult to recognise the bank-card result; the
     * onActivityResult parameter has the same name, so that method writes this.requestCode.
     */
    private int requestCode = 1;

    /**
     * The info goes into the arguments under "money_info" so onCreate can read it back, including
     * when Android recreates the fragment.
     */
    public static TransferFragment newInstance(RedPacketInfo info) {
        TransferFragment fragment = new TransferFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Places tipsPopup at the screen's left edge, with its top at the bottom of titleBar.
     * getLocationOnScreen gives the bar's top-left corner, so a bar at y=72 that is 96 px tall
     * puts the popup at y=168. The text is always updated, but a popup that is already showing is
     * neither moved nor shown again. If initPopup has not run, tipsPopup is null and nothing
     * appears.
     */
    void showTipAbove(View titleBar, TextView tipText, String stringResource) {
        tipText.setText(stringResource);
        int pos[] = new int[2];
        titleBar.getLocationOnScreen(pos);

        int yPos = pos[1] + titleBar.getHeight();
        if (tipsPopup != null && !tipsPopup.isShowing()) {
            tipsPopup.showAtLocation(titleBar,  Gravity.LEFT | Gravity.TOP, 0, yPos);
        }
    }

    // 供同包的类显示提示
    static void showTransferTip(TransferFragment fragment, View titleBar, TextView tipText, String message) {
        fragment.showTipAbove(titleBar, tipText, message);
    }

    /**
     * Shows a TipsDialog built from the error code and PayInfo. Unlike onPayCallback, it does not
     * replace the stored payInfo. When detached from the Activity, loading is still cleared and
     * the button enabled, but no dialog is shown.
     */
    @Override public void showPayLimit(int errorCode, PayInfo payInfo) {
        hideLoading();
        transferButton.setEnabled(true);
        TipsDialog dialog = TipsDialog.newInstance(errorCode, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    /**
     * Always opens a new password-pay dialog, replacing the reference held in pwdDialog.
     */
    @Override public void onPayOther(RedPacketInfo info, PayInfo payInfo) {
        showPwdPay(info, payInfo);
    }

    /**
     * Stores payInfo, then acts on hasPwd and payType. Type 2 dismisses whichever dialogs exist.
     * With a password, types 3 and 4 hide the password dialog and re-show an existing no-password
     * dialog, while types 0 and 1 re-show the password dialog with the new info or create one.
     * Without a password, type 1 takes that same password path, and types 0, 3 and 4 re-show an
     * existing no-password dialog. Any other type does nothing.
     */
    private void handlePayType(RedPacketInfo packetInfo, PayInfo payInfo) {
        int charge = payInfo.payType;
        this.payInfo = payInfo;

        if (payInfo.hasPwd) {
            // Example: hasPwd true and payType 2 dismisses pwdDialog and noPwdDialog when present,
            // then returns without opening anything.
            if (charge == 2) {
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }

                if (noPwdDialog == null) {
                    return;
                }

                noPwdDialog.dismiss();
                return;

            } else if (charge == 3
                    || charge == 4) {
                // 隐藏密码支付的dialog
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    // hide() keeps the DialogFragment and its state, so the 0/1 branch can show it
                    // again later; onResume repeats the hide after a restart.
                    pwdDialog.getDialog().hide();
                }

                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else if (charge == 0
                    || charge == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    // The existing dialog is rebound instead of rebuilt, so it shows the latest
                    // PayInfo.
                    pwdDialog.bindPayInfo(payInfo);
                    return;
                }

                showPwdPay(packetInfo, payInfo);
                return;
            } else {
                return;
            }
        } else {
            if (charge == 0) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else if (charge == 1) {
                // 密码支付
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.bindPayInfo(payInfo);
                    return;
                }

                showPwdPay(packetInfo, payInfo);
                return;
            } else if (charge == 2) {
                // 最外层隐藏即可
                if (noPwdDialog == null) {
                    return;
                }

                noPwdDialog.dismiss();
                return;
            } else if (charge == 3
                    || charge == 4) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else {
                return;
            }
        }

        // Reached only when a branch that wanted the no-password dialog found none alive, e.g.
        // hasPwd false, payType 0 and noPwdDialog null.
        showDirectPay(packetInfo, payInfo);
    }

    /**
     * Same as showPayLimit, except that the given PayInfo first becomes the stored payInfo.
     */
    @Override public void onPayCallback(int errorCode, PayInfo payInfo) {
        this.payInfo = payInfo;
        hideLoading();
        transferButton.setEnabled(true);
        TipsDialog dialog = TipsDialog.newInstance(errorCode, payInfo);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    /* ----------------------------------------------- MVP ------------------------------------------------------------ */

    @Override
    protected int getLayoutId() {
        return RedPacketLayouts.rp_fragment_transfer_packet;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Runs before any input is handled, so validateAmount compares against the PrefStore
        // values rather than the field defaults.
        loadAmountLimits();
        transferButton = (Button) view.findViewById(ViewIds.btn_transfer_money);
        transferButton.setOnClickListener(this);
        // Starts disabled; nothing in this method enables it, so it stays off until other code,
        // such as the presenter callbacks below, turns it on.
        transferButton.setEnabled(false);
        TextView toName = (TextView) view.findViewById(ViewIds.tv_transfer_name);
        ImageView toIcon = (ImageView) view.findViewById(ViewIds.iv_transfer_icon);
        // onCreate has already run at this point, so redPacketInfo holds the argument passed to
        // newInstance when there was one.
        if(redPacketInfo != null){
            if(!TextUtils.isEmpty(redPacketInfo.toAvatarUrl)){
                // Glide loads the avatar with rp_avatar as both placeholder and error image and
                // applies AvatarTransformation; an empty URL leaves the layout's own image.
                DrawableRequestBuilder<String> builder = Glide.with(context).load(redPacketInfo.toAvatarUrl);
                builder.error(RedPacketDrawables.rp_avatar);
                builder.placeholder(RedPacketDrawables.rp_avatar);
                builder.transform(new AvatarTransformation(context));
                builder.into(toIcon);
            }
            if (!TextUtils.isEmpty(redPacketInfo.toNickName)) {
                toName.setText(redPacketInfo.toNickName);
            }
        }
        amountInput = (EditText) view.findViewById(ViewIds.et_transfer_money);
        // The host Activity must contain transfer_title_bar, because showTipAbove anchors the tips
        // popup to it.
        titleBar = getActivity().findViewById(ViewIds.transfer_title_bar);

        // Must run before tips can be shown, because it creates tipsPopup and binds tipsText.
        initPopup();

        amountInput.addTextChangedListener(new AmountTextWatcher(this));
    }

    /**
     * Inflates popupView and builds tipsPopup only once. A later call reuses both, and tipsText is
     * bound only when the popup is first created.
     */
    private void initPopup() {
        if (popupView == null) {
            popupView = getActivity().getLayoutInflater().inflate(RedPacketLayouts.rp_popup_transfer, null);
        }

        if (tipsPopup == null) {
            tipsPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            tipsText = (TextView) popupView.findViewById(ViewIds.tv_transfer_msg);
            tipsPopup.setOutsideTouchable(false);
        }
    }

    final void loadAmountLimits() {
        maxAmount = Double.valueOf(PrefStore.getInstance().getMaxTransferMoney());
        minAmount = Double.valueOf(PrefStore.getInstance().getMinTransferMoney());
    }

    /**
     * Handles the result from openBankCard. After a successful bind, while the no-password dialog
     * is alive, that dialog is dismissed when payInfo is type 0 and has isShowNoPwdPrompt set.
     * Other request codes, and cancelled results, leave all dialogs as they are.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
            // 添加银行卡, 如果"免密支付提示信息"框显示的话，这里隐藏
            if (requestCode == this.requestCode) {
                if (resultCode == Activity.RESULT_OK) {
                    if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0)
                        noPwdDialog.getDialog().dismiss();
                }
            }
        }
    }

    /**
     * Passes bind_from_tag 3 to RPBankCardActivity and waits for its result under requestCode (1),
     * which onActivityResult checks.
     */
    @Override public void openBankCard() {
        Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
        intent.putExtra("bind_from_tag", 3);
        startActivityForResult(intent, requestCode);
    }

    /**
     * After a card is bound, the pay-type decision runs again with the new PayInfo.
     */
    @Override
    public void onBankCardBound(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        handlePayType(redPacketInfo, payInfo);
    }

    /**
     * Dismisses the tips popup so it does not stay attached to the Activity window once this
     * fragment is detached.
     */
    @Override public void onDetach() {
        super.onDetach();
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (pwdDialog != null && pwdDialog.getDialog() != null) {
            // DialogFragment shows its Dialog again when it restarts, so on return with type 3 or 4
            // the hidden password dialog must be hidden again.
            if ((payInfo.payType == 3 || payInfo.payType == 4) && pwdDialog.isVisible()) {
                pwdDialog.getDialog().hide(); // 隐藏密码支付的dialog
            }
        }
    }

    /**
     * Package-visible, and does nothing when no tip is showing.
     */
    final void dismissTips() {
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
        }
    }

    @Override
    protected View getTargetView() {
        // Uses getView(), which is null until the view has been created.
        return getView().findViewById(ViewIds.ll_transfer_target);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.btn_transfer_money) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            hideKeyboard();
            amount = amountInput.getText().toString().trim();
            // A leading dot gets a zero in front: ".5" becomes "0.5".
            if (amount.indexOf(".") == 0) {
                amount = amount.replace(".", "0.");
            }

            // validateAmount returns true after it has shown an error tip, so true means stop
            // here.
            if (validateAmount()) {
                return;
            }

            if (redPacketInfo == null) {
                throw new IllegalArgumentException("RedPacketInfo can not be null");
            }
            redPacketInfo.redPacketAmount = amount;
            ((RedPacketSendPresenterView) presenter).startTransfer(redPacketInfo);
            // Loading is shown and the button disabled only when the network is available;
            // offline, the presenter is still called but the button stays enabled.
            if (NetworkStatus.isNetworkAvailable(context)) {
                showLoading();
                transferButton.setEnabled(false);
            }
        }
    }

    /** 验证输入金额的金额*/
    private boolean validateAmount() {
        // Checks for an empty value, then a value not above zero, then a value above maxAmount.
        // With maxAmount 200, "250" shows input_transfer_limited filled with "200.0" and returns
        // true, while "50" returns false. A non-numeric string makes Double.valueOf throw
        // NumberFormatException.
        if (TextUtils.isEmpty(amount)) {
            showTipAbove(titleBar, tipsText, context.getString(StringResourceIds.input_transfer_amount));
            return true;
        }
        if (Double.valueOf(amount) <= 0) {
            showTipAbove(titleBar, tipsText, context.getString(StringResourceIds.input_transfer_error));
            return true;
        }
        if (Double.valueOf(amount) > maxAmount) {
            String msg = String.format(context.getResources().getString(StringResourceIds.input_transfer_limited), maxAmount + "");
            showTipAbove(titleBar, tipsText, msg);
            return true;
        }
        return false;
    }

    @Override
    public Presenter createPresenter() {
        return newTransferPresenter();
    }

    /**
     * The presenter must implement RedPacketSendPresenterView, because onClick and the submit paths cast
     * to it.
     */
    public RedPacketSendPresenterView<RedPacketSendView> newTransferPresenter() {
        return new RedPacketSendFlowPresenter();
    }

    @Override
    public void showAuthError(int resultCode, String message) {

    }

    /**
     * 显示密码支付对话框
     */
    @Override
    public void showPwdPay(RedPacketInfo packetInfo, PayInfo payInfo) {
        // Each call creates a new PasswordPayDialog under the tag pwdPayDialog; the previous
        // reference is overwritten, not dismissed.
        hideLoading();
        transferButton.setEnabled(true);
        this.payInfo = payInfo;
        pwdDialog = PasswordPayDialog.newInstance(packetInfo, payInfo, 101);
        pwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            pwdDialog.show(getSupportFragmentManager(getActivity()), "pwdPayDialog");
        }
    }

    /**
     * 显示免密支付
     */
    @Override
    public void showDirectPay(RedPacketInfo packetInfo, PayInfo payInfo) {
        // Each call creates a new PayChangeDialog under the tag noPwdPayDialog and keeps it in
        // noPwdDialog, which handlePayType and onActivityResult later show, hide or dismiss.
        hideLoading();
        transferButton.setEnabled(true);
        this.payInfo = payInfo;
        noPwdDialog = PayChangeDialog.newInstance(packetInfo, payInfo, 101);
        noPwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            noPwdDialog.show(getSupportFragmentManager(getActivity()), "noPwdPayDialog");
        }
    }

    /**
     * Shows the existing no-password dialog again only when payType is 0 and isShowNoPwdPrompt is
     * set; in every other case nothing happens.
     */
    @Override public void showNoPwdPrompt() {
        if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
            if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0) {
                noPwdDialog.getDialog().show();
            }
        }
    }

    /**
     * Unlike the other dialog callbacks, this one neither hides loading nor re-enables the button.
     * The dialog was just created, so isAdded() is false here and only the Activity check matters.
     */
    @Override public void onChoosePay(RedPacketInfo packetInfo, PayInfo payInfo) {
        PayChooseDialog payChooseDialog = PayChooseDialog.newInstance(packetInfo, payInfo);
        payChooseDialog.setTargetFragment(this, 0);
        if (!payChooseDialog.isAdded() && getActivity() != null) {
            payChooseDialog.show(getSupportFragmentManager(getActivity()), "choosePayDialog");
        }
    }

    @Override
    public void showNoPayAvailable(RedPacketInfo packetInfo, PayInfo payInfo, int bindFromTag) {
        hideLoading();
        transferButton.setEnabled(true);
        AddBankCardDialog addBankCardDialog = AddBankCardDialog.newInstance(packetInfo, payInfo, bindFromTag, 101);
        addBankCardDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            addBankCardDialog.show(getSupportFragmentManager(getActivity()), "addCardDialog");
        }
    }

    @Override
    public void showTransferError(int errorCode, String errorMsg) {
        hideLoading();
        transferButton.setEnabled(true);
        TipsDialog dialog = TipsDialog.newInstance(errorCode, errorMsg);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showSendError(int errorCode, String errorMsg) {
        hideLoading();
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
        TipsDialog dialog = TipsDialog.newInstance(errorCode, errorMsg);
        dialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            dialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showRedPacketResult(String message) {
    }

    @Override
    public void showToast(String code, String msg) {
        hideLoading();
        transferButton.setEnabled(true);
        showToast(msg);
    }

    @Override
    public void onCardBound(RedPacketInfo redPacketInfo) {
        this.redPacketInfo = redPacketInfo;
        ((RedPacketSendPresenterView) presenter).submitRedPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void showTransferResult(String transferTime) {
        hideLoading();
        Intent intent = new Intent();
        intent.putExtra("money_transfer_time", transferTime);
        intent.putExtra("money_transfer_amount", redPacketInfo.redPacketAmount);
        intent.putExtra("money_transfer_receiver_id", redPacketInfo.toUserId);
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onPaySelected(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        handlePayType(redPacketInfo, payInfo);
    }

    @Override
    public void onRechargeSuccess() {

    }

    @Override
    public void onSmsDismissed() {
        if (smsDialog != null) {
            smsDialog.dismiss();
        }
        ((RedPacketSendPresenterView) presenter).submitRedPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void showServiceError(String billRef, String phoneNo) {
        hideLoading();
        // 隐藏密码支付的dialog
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }

        // 隐藏免密支付的dialog
        if (noPwdDialog != null) {
            noPwdDialog.dismiss();
        }

        showToast(context.getString(StringResourceIds.str_send_sms_code));
        smsDialog = SmsDialogFragment.newInstance(phoneNo, billRef);
        smsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            smsDialog.show(getSupportFragmentManager(getActivity()), "SmsDialog");
        }
    }

}
