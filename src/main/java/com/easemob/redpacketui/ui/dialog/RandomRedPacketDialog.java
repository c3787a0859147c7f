/*
 * A dialog for sending a random-amount red packet to one user. After the views are set up, it
 * requests a token through RedPacketClient and shows an amount and greeting. These come from a
 * saved list in PrefStore or, when that list is empty, from resource arrays, and the switch
 * control picks another one at random. Confirming reads the shown amount back into the
 * RedPacketInfo and starts payment through the presenter. The presenter then drives the flow by
 * calling the RedPacketSendView methods, which open password, no-password, pay-choice, add-card,
 * SMS and tips dialogs. Those child dialogs report back through the implemented callback
 * interfaces, mostly into handlePayResult. The payInfo, pwdDialog, noPwdDialog and redPacketInfo
 * fields are shared across the whole flow. A successful send sets the packet id and hands the
 * packet to the callback.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import redpacket.api.Callback;
import redpacket.api.RedPacketClient;
import app.view.RedPacketSendPresenterView;
import app.view.RedPacketSendView;
import app.presenter.Presenter;
import app.redpacket.presenter2.RedPacketSendFlowPresenter;
import app.util.PrefStore;
import redpacket.sdk.ui.RedPacketArrays;
import app.strings.RedPacketDimens;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import rp.core.ui.callback.AddBankCardCallback;
import redpacket.module.ui.callback.PayDialogCallback;
import chat.redpacket.AvatarTransformation;
import chat.redpacket.RedPacketManager;
import com.bumptech.glide.DrawableRequestBuilder;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketsdk.bean.TokenData;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.activity.RPBankCardActivity;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.ArrayList;
import java.util.Random;

/**
 * 发红包的dialog界面
 */
public class RandomRedPacketDialog extends BaseDialogFragment implements View.OnClickListener
        , RedPacketSendView, PayDialogCallback, AddBankCardCallback, PayChooseDialog.PayChooseCallback
        , SmsDialogFragment.SmsDialogCallback, TipsDialog.Listener {

    /**
     * confirmButton and switchView are hidden in initViews and become visible only in
     * showRandomPackets.
     */
    private Button confirmButton;
    private TextView amountView; //金额
    private TextView greetingView;  //祝福文字

    private View switchView;


    //头像的layout
    private View avatarLayout;

    private RedPacketInfo redPacketInfo;
    private TokenData tokenData;

    /**
     * Called unconditionally by showRedPacketResult, so it must be set before a send can succeed.
     * It is also handed to each new password dialog.
     */
    private Callback<RedPacketInfo> callback;

    /**
     * Filled only by showDefaultRandom. The switch fallback uses one random index for both arrays,
     * so greetings must be at least as long as amounts.
     */
    private String[] amounts;
    private String[] greetings;

    /**
     * These are kept so that handlePayResult can show an existing pay dialog again before building
     * a new one.
     */
    private PasswordPayDialog pwdDialog;
    private PayChangeDialog noPwdDialog;
    private DialogFragment smsDialog;

    /**
     * Passed to startActivityForResult in openBankCard and matched again in onActivityResult.
     */
    private int bankCardRequestCode = 1;

    private RedPacketManager.Listener listener;

    /**
     * Holds the last PayInfo received from the presenter or a child dialog. onResume,
     * onActivityResult and showNoPwdPrompt read its payType and flags. showPwdPay and
     * showDirectPay set it before creating their dialogs, so it is non-null whenever pwdDialog or
     * noPwdDialog is.
     */
    private PayInfo payInfo;

    /**
     * Loaded in showRandomPackets; when it is non-empty, the switch picks from it instead of the
     * resource arrays.
     */
    private ArrayList<RedPacketInfo> hongbaos;//手气红包数据列表


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("red_packet_info");
            // Both keys come from the arguments; tokenData is later passed to fetchToken.
            tokenData = getArguments().getParcelable("token_data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initDialogStyle();
        View view = inflater.inflate(RedPacketLayouts.rp_random_dialog, container, false);
        return view;
    }

    @Override
    protected View getTargetView() {
        // Searches inside the inflated root, so it needs onCreateView to have run first.
        return getView().findViewById(ViewIds.ll_random_loading);
    }

    private void initViews(View view) {

        avatarLayout = view.findViewById(ViewIds.layout_random_avatar);

        View closedView = view.findViewById(ViewIds.rl_random_closed);
        View packetView = view.findViewById(ViewIds.tv_random_packet);
        switchView = view.findViewById(ViewIds.tv_random_switch);
        TextView usernameView = (TextView) view.findViewById(ViewIds.tv_random_username);

        greetingView = (TextView) view.findViewById(ViewIds.tv_random_greeting);

        amountView = (TextView) view.findViewById(ViewIds.tv_random_amount);

        confirmButton = (Button) view.findViewById(ViewIds.btn_random);

        ImageView iconView = (ImageView) view.findViewById(ViewIds.iv_random_avatar);

        closedView.setOnClickListener(this);
        packetView.setOnClickListener(this);
        switchView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Kept hidden until showRandomPackets has amounts to offer.
        confirmButton.setVisibility(View.GONE);
        switchView.setVisibility(View.GONE);

        // Thrown from onViewCreated, so a dialog built without a packet fails as soon as its view
        // is created.
        if (redPacketInfo == null) {
            throw new IllegalArgumentException("RedPacketInfo can not be null");
        }

        if (!TextUtils.isEmpty(redPacketInfo.toAvatarUrl)) {
            DrawableRequestBuilder<String> builder = com.bumptech.glide.Glide.with(context).load(redPacketInfo.toAvatarUrl);
            builder.error(RedPacketDrawables.rp_avatar);
            builder.placeholder(RedPacketDrawables.rp_avatar);
            builder.transform(new AvatarTransformation(context));
            builder.into(iconView);
        }

        if (!TextUtils.isEmpty(redPacketInfo.toNickName)) {
            usernameView.setText(String.format(context.getString(StringResourceIds.random_to_username), redPacketInfo.toNickName));
        }

    }

    private void fetchRandomData() {
        showLoading();
        // The spinner stays up until some later path calls hideLoading; the token result goes to a
        // PayCallback that wraps this dialog.
        RedPacketClient.getInstance().fetchToken(tokenData, new PayCallback(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Runs after initViews because the replies write into the views that initViews looks up.
        fetchRandomData();
    }

    /**
     * Receives the packet, with its id, once the server reports it sent.
     */
    public void setCallback(Callback<RedPacketInfo> callback) {
        this.callback = callback;
    }

    public Presenter newPresenter() {
        return createPresenter();
    }

    public RedPacketSendPresenterView<RedPacketSendView> createPresenter() {
        // The returned type matches the RedPacketSendPresenterView casts applied to presenter in
        // onCardBound, onClick and onSmsDismissed.
        return new RedPacketSendFlowPresenter();
    }

    @Override
    public void onResume() {
        super.onResume();
        float resources = getResources().getDimension(RedPacketDimens.dialogWidth);
        float widthFloat = resources;
        float heightFloat = getResources().getDimension(RedPacketDimens.dialogHeight);
        float ratio = heightFloat / widthFloat;
        int dialogWidth = (int) (screenWidth * 0.8f);
        int dialogHeight = (int) (dialogWidth * ratio);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0)); //Color.TRANSPARENT
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

        // top margin of the avatar as a share of the dialog height, by screen density
        float refRatio = 0.05f;
        if (density <= 1.5f) {//hdpi
            refRatio = 0.02f;
        } else if (density <= 2f) {
            refRatio = 0.072f;
        } else if (density <= 2.625f) {
            refRatio = 0.09f;
        } else if (density == 3.5f) {
            refRatio = 0.087f;
        }
        int distance = (int) (dialogHeight * refRatio);
        ViewGroup.MarginLayoutParams packetLayoutParams = (ViewGroup.MarginLayoutParams) avatarLayout.getLayoutParams();
        packetLayoutParams.setMargins(packetLayoutParams.leftMargin, distance,
                packetLayoutParams.rightMargin, packetLayoutParams.bottomMargin);


        // When a password dialog window exists and payType is 3 or 4, a visible password dialog is
        // hidden, not dismissed, so handlePayResult can show it again later. payInfo is non-null
        // here because showPwdPay sets it before creating pwdDialog.
        if ((pwdDialog != null && pwdDialog.getDialog() != null)) {
            if (payInfo.payType == 3) {
                if (pwdDialog.isVisible()) {
                    pwdDialog.getDialog().hide();
                }
            } else if (payInfo.payType == 4) {
                if (pwdDialog.isVisible()) {
                    pwdDialog.getDialog().hide();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onBankCardBound(RedPacketInfo redPacketInfo, PayInfo payInfo) {

        // Both the bank-card result and the pay-choice result take the same route through
        // handlePayResult.
        handlePayResult(redPacketInfo, payInfo);
    }

    @Override
    public void onPaySelected(RedPacketInfo packetInfo, PayInfo payInfo) {

        handlePayResult(packetInfo, payInfo);
    }

    @Override
    public void onPayOther(RedPacketInfo packetInfo, PayInfo payInfo) {

        // Always builds a new password dialog rather than reusing pwdDialog.
        showPwdPay(packetInfo, payInfo);
    }

    @Override
    public void onCardBound(RedPacketInfo redPacketInfo) {
        // The bound packet replaces the stored one before sending. The spinner is shown only after
        // the request has been issued.
        this.redPacketInfo = redPacketInfo;
        ((RedPacketSendPresenterView) presenter).sendRedPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The no-password dialog is dismissed only for an OK result from the bank-card activity,
        // and only when payInfo has isShowNoPwdPrompt set and a payType of 0. Every other result
        // leaves it as it is.
        if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
            if (requestCode == bankCardRequestCode) { //从开通银行卡跳转过来
                if (resultCode == Activity.RESULT_OK) {
                    if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0) {
                        noPwdDialog.getDialog().dismiss();
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.rl_random_closed) {
            dismiss();
        } else if (id == ViewIds.tv_random_packet) {
            dismiss();
            // The listener is notified after the dialog has been dismissed, and only if it is set.
            if (listener != null) {
                listener.onRedPacketClick();
            }
        } else if (id == ViewIds.tv_random_switch) {  //切换另一个红包
            // Makes a new Random on each click. With a list of 3 entries, nextInt(3) gives 0, 1 or
            // 2.
            Random random = new Random();
            if (hongbaos != null && hongbaos.size() > 0) {
                //从红包列表中拿出一个红包
                RedPacketInfo info = hongbaos.get(random.nextInt(hongbaos.size()));
                // The stored amount is parsed with Double.valueOf, so a non-numeric value throws
                // NumberFormatException.
                amountView.setText(String.format(getString(StringResourceIds.detail_money_sign), formatMoney(Double.valueOf(info.redPacketAmount))));
                greetingView.setText(info.redPacketGreeting);
            } else {    //初始化金额
                // This fallback needs amounts and greetings to have been filled by
                // showDefaultRandom.
                int index = random.nextInt(amounts.length);
                amountView.setText(String.format(getString(StringResourceIds.detail_money_sign), formatMoney(Double.valueOf(amounts[index]))));
                greetingView.setText(greetings[index]);
            }
        } else if (id == ViewIds.btn_random) {

            String money = amountView.getText().toString();
            if (!TextUtils.isEmpty(money)) {
                // Takes the text after the first ￥ as the amount, so the shown text must contain
                // that sign. For example, "￥8.88" splits into "" and "8.88".
                String[] splitStrs = amountView.getText().toString().split("￥");
                redPacketInfo.redPacketAmount = splitStrs[1];
                redPacketInfo.redPacketGreeting = greetingView.getText().toString();

                // The packet is marked "const" before payment starts; the presenter replies
                // through the RedPacketSendView methods below.
                redPacketInfo.groupMoneyType = "const";
                ((RedPacketSendPresenterView) presenter).startPay(redPacketInfo);
                // The spinner is shown only when NetworkStatus reports a connection.
                if (NetworkStatus.isNetworkAvailable(context)) {
                    showLoading();
                }
            }

        }

    }


    /**
     * Routes a payment result by hasPwd and payType. Each branch either closes dialogs, shows an
     * existing dialog again with fresh data, builds a password dialog, or falls through to
     * showDirectPay at the end. A payType not listed in a branch returns without doing anything.
     */
    private void handlePayResult(RedPacketInfo packetInfo, PayInfo payInfo) {
        int payType = payInfo.payType;
        this.payInfo = payInfo;

        if (payInfo.hasPwd) {
            // With a password and payType 2, both pay dialogs are dismissed, each only when it
            // exists.
            if (payType == 2) {
                if (pwdDialog != null) {
                    pwdDialog.dismiss();
                }
                if (noPwdDialog == null) {
                    return;
                }
                noPwdDialog.dismiss();
                return;
            } else if (payType == 3 || payType == 4) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().hide();
                }
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else if (payType == 0 || payType == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.bindPayInfo(payInfo);
                    return;
                }
                showPwdPay(packetInfo, payInfo);
                return;
            } else {
                return;
            }
        } else {
            // Without a password, types 3, 4 and 0 show the no-password dialog again or fall
            // through to showDirectPay. Type 1 uses the password dialog, and type 2 dismisses the
            // no-password dialog.
            if (payType == 3) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else if (payType == 4) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else if (payType == 1) {
                if (pwdDialog != null && pwdDialog.getDialog() != null) {
                    pwdDialog.getDialog().show();
                    pwdDialog.bindPayInfo(payInfo);
                    return;
                }
                showPwdPay(packetInfo, payInfo);
                return;
            } else if (payType == 2) {

                if (noPwdDialog == null) {
                    return;
                }

                noPwdDialog.dismiss();
                return;
            } else if (payType == 0) {
                if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
                    noPwdDialog.getDialog().show();
                    noPwdDialog.updateView();
                    return;
                }
            } else {
                return;
            }
        }

        // Reached only from branches that want the no-password dialog when no window for it
        // exists.
        showDirectPay(packetInfo, payInfo);
    }


    @Override
    public void showRedPacketResult(String queryKey) { //send red packet
        hideLoading();
        // The dialog is dismissed first; the query key then becomes the packet id that the
        // callback receives.
        dismiss();
        redPacketInfo.redPacketId = queryKey;
        callback.onSuccess(redPacketInfo);
    }

    @Override
    public void showToast(String code, String errMsg) {
        hideLoading();
        showToast(errMsg);
    }

    @Override
    public void onRechargeSuccess() {
    }

    @Override
    public void onPayCallback(int payType, PayInfo payInfo) {
        // Stored so that later reads of payInfo see this result.
        this.payInfo = payInfo;
        hideLoading();
        TipsDialog tipsDialog = TipsDialog.newInstance(payType, payInfo);

        // Setting this fragment as target lets the child dialog reach the callback interfaces this
        // class implements.
        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            // Each show is skipped once the fragment has no activity.
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void onChoosePay(RedPacketInfo packetInfo, PayInfo payInfo) {
        PayChooseDialog payChooseDialog = PayChooseDialog.newInstance(packetInfo, payInfo);

        payChooseDialog.setTargetFragment(this, 0);
        if (!payChooseDialog.isAdded() && getActivity() != null) {
            payChooseDialog.show(getSupportFragmentManager(getActivity()), "choosePayDialog");
        }

    }

    @Override
    public void showNoPayAvailable(RedPacketInfo packetInfo, PayInfo payInfo, int fromTag) {
        hideLoading();

        // Opened when no payment method is available; fromTag is passed through unchanged.
        AddBankCardDialog addBankCardDialog = AddBankCardDialog.newInstanceNoFrom(packetInfo, payInfo, fromTag);

        addBankCardDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            addBankCardDialog.show(getSupportFragmentManager(getActivity()), "addCardDialog");
        }

    }

    @Override
    public void showPwdPay(RedPacketInfo packetInfo, PayInfo payInfo) {
        hideLoading();
        this.payInfo = payInfo;
        // Each call builds a new password dialog and replaces the field, passing on the same send
        // callback.
        pwdDialog = PasswordPayDialog.newInstance(packetInfo, payInfo, 0);
        pwdDialog.setCallback(callback);
        pwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            pwdDialog.show(getSupportFragmentManager(getActivity()), "pwdPayDialog");
        }

    }

    @Override
    public void showDirectPay(RedPacketInfo packetInfo, PayInfo payInfo) {
        hideLoading();

        this.payInfo = payInfo;
        // Each call builds a new no-password dialog and replaces the field.
        noPwdDialog = PayChangeDialog.newInstance(packetInfo, payInfo);

        noPwdDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            noPwdDialog.show(getSupportFragmentManager(getActivity()), "noPwdPayDialog");
        }

    }

    @Override
    public void showServiceError(String payReferenceId, String phoneNumber) {
        hideLoading();

        // Both pay dialogs are closed before the SMS dialog opens with the phone number and
        // payment reference.
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }

        if (noPwdDialog != null) {
            noPwdDialog.dismiss();
        }
        showToast(context.getString(StringResourceIds.str_send_sms_code));
        smsDialog = SmsDialogFragment.newInstance(phoneNumber, payReferenceId);

        smsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            smsDialog.show(getSupportFragmentManager(getActivity()), "SmsDialog");
        }
    }

    @Override
    public void showPayLimit(int payType, PayInfo payInfo) {
        hideLoading();
        TipsDialog tipsDialog = TipsDialog.newInstance(payType, payInfo);

        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showNoPwdPrompt() {
        if (noPwdDialog != null && noPwdDialog.getDialog() != null) {
            // Shows the dialog again only under the same flags that onActivityResult checks.
            if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0) {
                noPwdDialog.getDialog().show();
            }
        }
    }

    @Override
    public void openBankCard() {
        Intent intent = new Intent(getActivity(), RPBankCardActivity.class);
        // The activity's result returns through onActivityResult under bankCardRequestCode.
        intent.putExtra("bind_from_tag", 3);
        startActivityForResult(intent, bankCardRequestCode);
    }

    @Override
    public void showTransferError(int errorType, String message) {

    }

    @Override
    public void onSmsDismissed() {
        // Once the SMS dialog closes, the stored packet is sent again.
        if (smsDialog != null) {
            smsDialog.dismiss();
        }

        ((RedPacketSendPresenterView) presenter).sendRedPacket(redPacketInfo);
        showLoading();
    }

    @Override
    public void showTransferResult(String transferTime) {

    }

    public void showDetail() {

    }

    @Override
    public void showSendError(int code, String message) {
        hideLoading();
        // A send error only shows a tips dialog and leaves the pay dialogs as they are.
        TipsDialog tipsDialog = TipsDialog.newInstance(code, message);
        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    @Override
    public void showAuthError(int code, String message) {
        hideLoading();

        // An authorisation error also closes the password dialog before showing the tips dialog.
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }

        TipsDialog tipsDialog = TipsDialog.newInstance(code, message);
        tipsDialog.setTargetFragment(this, 0);
        if (getActivity() != null) {
            tipsDialog.show(getSupportFragmentManager(getActivity()), "tipsDialog");
        }
    }

    final void showRandomPackets() {
        // Reveals the controls hidden in initViews and shows the first saved entry, or the
        // resource defaults when there is none.
        confirmButton.setVisibility(View.VISIBLE);
        switchView.setVisibility(View.VISIBLE);
        hongbaos = PrefStore.getInstance().getRandomGreetings();

        if (hongbaos != null && hongbaos.size() > 0) {

            //第一个红包的金额和祝福语显示
            amountView.setText(String.format(getString(StringResourceIds.detail_money_sign), formatMoney(Double.valueOf(hongbaos.get(0).redPacketAmount))));
            greetingView.setText(hongbaos.get(0).redPacketGreeting);

        } else {
            showDefaultRandom();
        }
    }

    private void showDefaultRandom() {
        // Fills the arrays that the switch fallback depends on and shows entry 0, with its amount
        // put into the money format as it is read, without formatMoney.
        greetings = getResources().getStringArray(RedPacketArrays.ConstGreetings);
        amounts = getResources().getStringArray(RedPacketArrays.ConstAmount);

        amountView.setText(String.format(getString(StringResourceIds.detail_money_sign), amounts[0]));
        greetingView.setText(greetings[0]);
    }

}
