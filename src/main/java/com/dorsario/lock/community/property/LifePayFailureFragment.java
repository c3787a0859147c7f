/*
 * Shows a payment that did not complete and lets the user retry or leave. openWithCoupon and
 * openWithBalance pack the order number, channel, amount, type, invoice notice and either a coupon
 * or a balance into arguments, which onViewCreated reads back into fields to fill the screen. The
 * retry button runs pay, which fetches a Ping++ charge and starts PaymentActivity.
 * onActivityResult then confirms success through completePayment, re-checks the order with the
 * server, or passes the outcome to handlePayResult. completePayment, and the cancel and invalid
 * results, close the screen through finish.
 */
package com.dorsario.lock.community.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus;
import app.tracking.StatsReporter;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.life.LifeOrderHistoryFragment;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.fragment.FeedbackFragment;
import com.dorsario.tjjrj.R;

import app.common.ui.toast.ToastUtil;

public class LifePayFailureFragment extends BaseFragment {
    @Bind(R.id.tv_amount)
    TextView mAmountView;
    @Bind(R.id.btn_ok)
    HaloButton mBtnDetail;
    /**
     * Deduction row, looked up by hand in onViewCreated rather than bound; it shows either the
     * coupon or the balance, never both.
     */
    CommonListItemView discountItem;
    private String channel;
    private double mAmount;
    private  String invoiceNotice;

    private String orderNo;
    /**
     * Set only when the arguments carry extra_coupon; null makes completePayment pass 0 as the
     * reduction.
     */
    private CouponBean coupon;
    /**
     * Read only when no coupon is present, so it stays 0 on screens opened with openWithCoupon.
     */
    private double mBalance;

    /**
     * Reports the client-side success to the server, then opens the success screen and closes this
     * one. Both callbacks toast success and move on, even if the report fails; the error path only
     * passes null instead of bean.coupon. The reduction is coupon.amount, or 0 without a coupon.
     */
    private void completePayment() {
        showWaitingProgress(null);

        sendRequest(ApiClient.getInstance().getPaymentApi()
                .clientPaySuccess(orderNo), bean -> {
            ToastUtil.showToast(getString(R.string.pay_succ), getContext());
            dismissProgress();
            if (coupon == null) {
                LifePaySuccessFragment.openSuccess(getContext(),channel,orderNo,mAmount,mBalance,0,bean.coupon,getArguments().getInt("extra_type"),invoiceNotice);
            }else{
                LifePaySuccessFragment.openSuccess(getContext(),channel,orderNo,mAmount,mBalance,coupon.amount,bean.coupon,getArguments().getInt("extra_type"),invoiceNotice);
            }
            finish();
        }, throwable -> {
            ToastUtil.showToast(getString(R.string.pay_succ), getContext());
            dismissProgress();
            if (coupon == null) {
                LifePaySuccessFragment.openSuccess(getContext(),channel,orderNo,mAmount,mBalance,0,null,getArguments().getInt("extra_type"),invoiceNotice);
            }else{
                LifePaySuccessFragment.openSuccess(getContext(),channel,orderNo,mAmount,mBalance,coupon.amount,null,getArguments().getInt("extra_type"),invoiceNotice);
            }
            finish();
        });
    }
    /**
     * The coupon is stored only when non-null, and no balance key is written. With a null coupon,
     * onViewCreated takes neither deduction branch, so the row keeps its layout visibility.
     */
    public static void openWithCoupon(Context context, String channel,String orderNo,double mAmount,CouponBean coupon,int type,String invoiceNotice){
        Bundle extras = new Bundle();
        extras.putString("extra_orderno",orderNo);
        extras.putString("extra_channel",channel);
        extras.putDouble("extra_amount",mAmount);
        if (coupon != null)
            extras.putParcelable("extra_coupon",coupon);
        extras.putInt("extra_type",type);
        extras.putString("extra_invoiceNotice",invoiceNotice);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.transaction_details), extras, LifePayFailureFragment.class));
    }

    @OnClick(R.id.tv_feed)
    void feed() {
        FeedbackFragment.start(getContext());
    }

    /**
     * Closes the host activity, then posts an AdvertBeanCreator on the default EventBus.
     */
    private void finish() {
        getActivity().finish();
        EventBus.getDefault().post(new AdvertBeanCreator());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only Ping++ payment results with RESULT_OK are handled; any other request or result code
        // leaves the screen as it is.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                // A reported success is confirmed directly; any other result is first checked with
                // the server, since the order may be paid anyway.
                if ("success".equals(result)) {
                    completePayment();
                } else {
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPaymentApi()
                            .checkPayResult(orderNo), bean -> {
                        dismissProgress();
                        // status 3 means the order is paid after all
                        if (bean.status != 3) {
                            handlePayResult(result);
                        } else {
                            completePayment();
                        }
                    }, throwable -> {
                        // If the status check itself fails, the client-reported result decides the
                        // outcome.
                        dismissProgress();
                        handlePayResult(result);
                    });
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        invoiceNotice = getArguments().getString("extra_invoiceNotice");
        orderNo = getArguments().getString("extra_orderno");
        channel = getArguments().getString("extra_channel");
        mAmount = getArguments().getDouble("extra_amount");
        // Coupon and balance are exclusive here: the balance is read only when there is no coupon
        // key.
        if (getArguments().containsKey("extra_coupon")){
            coupon = (CouponBean) getArguments().getParcelable("extra_coupon");
        }else{
            if (getArguments().containsKey("extra_balance")){
                mBalance = getArguments().getDouble("extra_balance");
            }
        }
        // Cancel opens an order history before closing: TelOrderHistoryFragment for type 4,
        // LifeOrderHistoryFragment otherwise. It calls the activity's finish directly, so unlike
        // finish() no event is posted.
        getTitleBar().setRightButton(getString(R.string.cancel), v -> {
            if (getArguments().getInt("extra_type")==4){
                TelOrderHistoryFragment.start(getContext());
            }else{
                LifeOrderHistoryFragment.start(getContext());
            }
            getActivity().finish();
        });
        getTitleBar().showBackButton(false);
        // Two decimals, so an amount of 12.5 shows as ¥ 12.50.
        mAmountView.setText(String.format("¥ %.02f", getArguments().getDouble("extra_amount")));

        mBtnDetail.setOnClickListener(v -> pay());
        discountItem = (CommonListItemView)view.findViewById(R.id.tv_default_company);
        if (getArguments().containsKey("extra_coupon")){
            // The coupon is read again from the arguments, not from the coupon field. A positive
            // amount such as 5.0 shows as - ¥ 5.00, while 0 or less hides the row.
            if ( ((CouponBean) getArguments().get("extra_coupon")).amount>0){
                discountItem.setVisibility(View.VISIBLE);
                discountItem.setRightText(String.format("- ¥ %.02f",((CouponBean) getArguments().get("extra_coupon")).amount),"#FF4E70");
            }else{
                discountItem.setVisibility(View.GONE);
            }
        } else if (getArguments().containsKey("extra_balance")){
            // Same rule for the balance, and the row is relabelled with the balance string;
            // openWithBalance always writes this key, so a 0 balance hides the row.
            if (getArguments().getDouble("extra_balance")>0){
                discountItem.setVisibility(View.VISIBLE);
                discountItem.setRightText(String.format("- ¥ %.02f",getArguments().getDouble("extra_balance")),"#FF4E70");
                discountItem.setText(getString(R.string.balance));
            }else{
                discountItem.setVisibility(View.GONE);
            }
        }
        // This local shadows the channel field with the same argument value. Codes 1, 2 and 3 pick
        // the alipay, wechat and upay drawables with matching strings; any other value, null
        // included, shows the hard-coded label and clears the icon with resource 0.
        String channel = getArguments().getString("extra_channel");
        if (TextUtils.equals("1",channel)){
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(R.drawable.park_pay_channel_alipay);
            ((TextView)view.findViewById(R.id.zhif)).setText(R.string.zhifubao);
        }else if(TextUtils.equals("2",channel)){
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(R.drawable.park_pay_channel_wechat);
            ((TextView)view.findViewById(R.id.zhif)).setText(R.string.wechat_pay);
        }else if(TextUtils.equals("3",channel)){
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(R.drawable.park_pay_channel_upay);
            ((TextView)view.findViewById(R.id.zhif)).setText(R.string.union_pay);
        }else{
            ((TextView)view.findViewById(R.id.zhif)).setText("余额支付");
            view.findViewById(R.id.iv_pay_icon).setBackgroundResource(0);
        }
    }

    /**
     * Asks the server to continue payment on the original channel. The Charge entry of the
     * response map goes to PaymentActivity under its charge extra, and the outcome returns to
     * onActivityResult under Pingpp.REQUEST_CODE_PAYMENT. Errors go to defaultRetrofitErrorHandle.
     */
    private void pay() {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPaymentApi()
                .continuePayment(orderNo,
                        getArguments().getString("extra_channel")), (map) -> {
            dismissProgress();
            String charge = map.get("Charge");
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
        }, throwable -> defaultRetrofitErrorHandle(throwable));
    }

    /**
     * Handles a result that is not a confirmed success. cancel records a tracking event and always
     * opens the life order history, whatever the type. invalid toasts that the channel's app is
     * not installed and opens the history matching the type. Both then call finish; anything else
     * only shows the failure toast and keeps the screen for another try.
     */
    private void handlePayResult(String result) {
        if (TextUtils.equals("cancel", result)) {
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Order", "取消支付");
            LifeOrderHistoryFragment.start(getContext());
            finish();
        } else if (TextUtils.equals("invalid", result)) {
            // Defaults to the channel 1 name, so codes other than 2 and 3, such as null or 4, also
            // get it.
            String channelName = "支付宝";
            if (!TextUtils.equals("1", channel)) {
                if (TextUtils.equals("2", channel)) {
                    channelName = "微信";
                } else if (TextUtils.equals("3", channel)) {
                    channelName = "银联";
                }
            }
            ToastUtil.showToast("您还未安装" + channelName, getContext());
            if (getArguments().getInt("extra_type")==4){
                TelOrderHistoryFragment.start(getContext());
            }else{
                LifeOrderHistoryFragment.start(getContext());
            }
            finish();
        } else {
            ToastUtil.showToast(getString(R.string.pay_fair), getContext());
        }
    }

    /**
     * Unlike openWithCoupon, this always writes extra_balance, even 0, and never a coupon, so
     * onViewCreated takes the balance branch.
     */
    public static void openWithBalance(Context context,String channel,String orderNo,double mAmount,double mBalance,int type,String invoiceNotice){
        Bundle extras = new Bundle();
        extras.putString("extra_orderno",orderNo);
        extras.putDouble("extra_amount",mAmount);
        extras.putString("extra_channel",channel);
        extras.putDouble("extra_balance",mBalance);
        extras.putInt("extra_type",type);
        extras.putString("extra_invoiceNotice",invoiceNotice);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.transaction_details), extras, LifePayFailureFragment.class));
    }
}
