/*
 * Confirms a red packet or transfer payment with the chosen method, which is balance, Alipay or
 * WeChat Pay. The amount and pay method come from the arguments, and updateView shows them. Paying
 * by balance is handed straight to the PayDialogCallback target fragment. For Alipay or WeChat Pay
 * the dialog asks the OrderPresenter for an order; the order callbacks store the order id in
 * tradeNo and start the matching pay helper. onSuccess later stores that id on redPacketInfo and
 * passes it to onCardBound. Loading is shown before each order request and hidden by both the
 * success and error callbacks.
 */
package com.easemob.redpacketui.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.redpacket.core.PaymentResultView;
import redpacket.api.RedPacketClient;
import app.view.OrderView;
import app.view.OrderPresenterView;
import app.presenter.Presenter;
import app.redpacket.presenter2.OrderPresenter;
import app.util.PrefStore;
import app.strings.RedPacketDrawables;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;
import redpacket.module.ui.callback.PayDialogCallback;
import app.redpacket.pay.PayHelper;
import chat.redpacket.ClickGuard;
import app.redpacket.ui.wechat.WxPayHelper;
import com.easemob.redpacketsdk.bean.PayInfo;
import com.easemob.redpacketsdk.bean.RedPacketInfo;
import com.easemob.redpacketui.ui.base.BaseDialogFragment;

import java.util.Map;

public class PayChangeDialog extends BaseDialogFragment implements
        View.OnClickListener, PaymentResultView, OrderView, PayHelper.PayCallback {

    private RedPacketInfo redPacketInfo;
    private PayInfo payInfo;

    /**
     * Copied from payInfo.balance in onCreate and only displayed for balance payments.
     */
    private double balance;
    private PayDialogCallback callback;
    /**
     * Written by the order callbacks and read in onSuccess, so it holds the last created order.
     */
    private String tradeNo; // id of the created order
    private TextView amountView, balanceView, tipView;
    private ImageView iconView;
    /**
     * Stays 0 when the instance comes from the two-argument newInstance; only 101 changes the
     * title, to the transfer text.
     */
    private int fromTag = 0;

    @Override
    public Presenter createPresenter() {
        // onClick casts this presenter to OrderPresenterView to create orders, so it must be an
        // OrderPresenterView.
        return createPaymentPresenter();
    }

    public OrderPresenterView<OrderView> createPaymentPresenter() {
        return new OrderPresenter();
    }

    public static PayChangeDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo) {
        PayChangeDialog fragment = new PayChangeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static PayChangeDialog newInstance(RedPacketInfo redPacketInfo, PayInfo payInfo, int fromTag) {
        PayChangeDialog fragment = new PayChangeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("money_info", redPacketInfo);
        bundle.putParcelable("pay_info", payInfo);
        bundle.putInt("from_tag", fromTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getTargetView() {
        // Works only after the view exists, because getView() is null before onCreateView returns.
        return getView().findViewById(ViewIds.target_layout);
    }

    private void bindViews(View view) {
        amountView = (TextView) view.findViewById(ViewIds.tv_pay_money_amount);
        balanceView = (TextView) view.findViewById(ViewIds.tv_pay_change_balance);
        iconView = (ImageView) view.findViewById(ViewIds.iv_change_icon);
        tipView = (TextView) view.findViewById(ViewIds.tv_pay_pwd_tip);

        view.findViewById(ViewIds.layout_pay_change).setOnClickListener(this);
        view.findViewById(ViewIds.ib_pay_closed).setOnClickListener(this);
        view.findViewById(ViewIds.btn_pay_no_pwd).setOnClickListener(this);
        TextView changeTitle = (TextView)view.findViewById(ViewIds.tv_red_money);
        if (fromTag==101)
            changeTitle.setText(StringResourceIds.transfer_money);
        // Needs redPacketInfo and payInfo from onCreate; without arguments they are null and
        // updateView fails.
        updateView();
    }

    private void dismissDialog() {
        this.dismiss();
    }

    @Override
    public void showWechatOrderError(String code, String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void showAlipayOrder(String code, String orderID) {
        hideLoading();
        tradeNo = orderID;
        // The payment result comes back through the PayHelper.PayCallback this dialog implements,
        // which ends in onSuccess.
        new PayHelper(context, this).pay(code);
    }

    @Override
    public void onSuccess() {
        // Records pay type 3 as the recent pay type. dismissAllowingStateLoss lets the dialog
        // close even if the result arrives after the fragment's state was saved.
        PrefStore.getInstance().setRecentPayType(3);
        redPacketInfo.tradeNo = tradeNo;
        callback.onCardBound(redPacketInfo);
        dismissAllowingStateLoss();
    }

    @Override
    public void showWechatOrder(Map<String, String> result, String orderID) {
        hideLoading();
        tradeNo = orderID;
        WxPayHelper wx = new WxPayHelper(context);
        // This dialog is registered as the client's event listener before WeChat Pay starts, so
        // results can reach it.
        RedPacketClient.getInstance().setEventListener(this);
        wx.pay(result);
    }

    // pay type 0: balance, 3: Alipay, 4: WeChat Pay
    public void updateView() {
        // The amount is skipped when empty; Double.valueOf throws NumberFormatException on text
        // that is not a number.
        if (!TextUtils.isEmpty(redPacketInfo.redPacketAmount))
            amountView.setText(String.format("￥%s", formatMoney(Double.valueOf(redPacketInfo.redPacketAmount))));
        if (payInfo.payType == 0) {
            // balance + "" uses Java's default double text, so 10 shows as "10.0" and 12.5 as
            // "12.5".
            balanceView.setText(String.format(getResources().getString(StringResourceIds.my_change), balance + ""));
            iconView.setImageResource(RedPacketDrawables.rp_change_icon);
            // The password tip is hidden when the no-password prompt is set, and shown otherwise.
            if (payInfo.isShowNoPwdPrompt) {
                tipView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.VISIBLE);
            }
        }
        if (payInfo.payType == 3) {
            balanceView.setText(getResources().getString(StringResourceIds.ali_pay));
            iconView.setImageResource(RedPacketDrawables.rp_alipay_icon);
            tipView.setVisibility(View.GONE);
        }
        // A pay type other than 0, 3 or 4 leaves the label, icon and tip as laid out.
        if (payInfo.payType == 4) {
            balanceView.setText(getResources().getString(StringResourceIds.wx_pay));
            iconView.setImageResource(RedPacketDrawables.rp_wxpay_icon);
            tipView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    /**
     * Both attach overloads store the context, so it is set whichever one the platform calls.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Returns early when ClickGuard.isFastClick() reports true, so such a click triggers
        // nothing.
        if (ClickGuard.isFastClick()) return;
        if (v.getId() == ViewIds.layout_pay_change) {
            callback.onChoosePay(redPacketInfo, payInfo);
            dismissDialog();
        }
        if (v.getId() == ViewIds.btn_pay_no_pwd) {
            // For a balance payment with the no-password prompt, the callback gets code 1 and the
            // dialog is hidden rather than dismissed, so the fragment stays attached.
            if (payInfo.isShowNoPwdPrompt && payInfo.payType == 0) {
                callback.onPayCallback(1, payInfo);
                getDialog().hide();
            } else {
                if (payInfo.payType == 0){
                    // Balance payment without the prompt goes to onCardBound without setting a
                    // trade number.
                    callback.onCardBound(redPacketInfo);
                    dismissDialog();
                }

                if (payInfo.payType == 3) {
                    // Loading stays visible until showAlipayOrder or showAlipayOrderError hides
                    // it.
                    showLoading();
                    ((OrderPresenterView) presenter).createAlipayOrder(
                            redPacketInfo.redPacketAmount);
                }

                if (payInfo.payType == 4) {
                    showLoading();
                    ((OrderPresenterView)presenter).createWechatOrder(
                            redPacketInfo.redPacketAmount);
                }

            }
        }

        if (v.getId() == ViewIds.ib_pay_closed) {
            dismissDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            callback = (PayDialogCallback) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    "Calling Fragment must implement PayDialogCallback");
        }
        // getInt gives 0 when from_tag is absent, matching the fromTag default.
        if (getArguments() != null) {
            redPacketInfo = getArguments().getParcelable("money_info");
            payInfo = getArguments().getParcelable("pay_info");
            fromTag = getArguments().getInt("from_tag");
            balance = payInfo.balance;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(RedPacketLayouts.rp_pay_change_no_pwd_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void showAlipayOrderError(String code, String message) {
        hideLoading();
        showToast(message);
    }
}
