/*
 * Shows an unpaid property bill with its order number, bill count, amount and a live countdown to
 * expiry. The user picks a payment channel, agrees to a protocol and pays through the Ping++
 * PaymentActivity. launch packs the order into arguments that onCreateView reads back, and
 * onViewCreated preselects the last-used channel. onStart and onStop run and stop a one-second
 * ticker that redraws the countdown. pay fetches a charge for the selected channel and starts the
 * payment activity with request code 1; onActivityResult then confirms success directly or asks
 * the server to verify first.
 */
package com.dorsario.lock.community.property;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.event.BillChangedEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Pay Bill Fragment.
 */
public class PayBillFragment extends BaseFragment {

    @Bind(R.id.rl_pay_type_alipay)
    View mAliPayChannelView;
    @Bind(R.id.rl_pay_type_weixin)
    View mWeixinChannelView;
    @Bind(R.id.rl_pay_type_uppay)
    View mUpayyChannelView;
    @Bind(R.id.tv_amount)
    TextView mOrderAmountView;
    @Bind(R.id.tv_bill_count)
    TextView mBillCountView;
    @Bind(R.id.tv_order_no)
    TextView mOrderNoView;
    @Bind(R.id.tv_count_down)
    TextView mCountDownView;
    @Bind(R.id.btn_property_pay)
    HaloButton mPayBtn;

    /**
     * Copied from the arguments in onCreateView. expireTime is compared with
     * ApiResponse.currentTimeMillis() divided by 1000, so it is on that clock in seconds.
     */
    private String orderNo;
    private int mCount;
    private double mAmount;
    private int expireTime;
    /**
     * The channel row currently marked selected. pay reads its tag as a numeric string, which
     * becomes both the channel sent to the server and the stored last channel.
     */
    private View selectedChannelView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orderNo = getArguments().getString("extra_orderNo");
        mCount = getArguments().getInt("extra_count");
        mAmount = getArguments().getDouble("extra_amount");
        expireTime = getArguments().getInt("extra_expiretime");
        return inflater.inflate(R.layout.fragment_property_pay_order, container, false);
    }

    /**
     * Set only when the stored last channel is 1, 2 or 3; any other value leaves no row
     * preselected.
     */
    private View defaultChannelView = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getTitleBar().setRightText(getString(R.string.cancle_pay), v -> showCancelDialog());

        // 默认选中上次使用的支付方式
        int lastPayChannel = AppPreferences.getLastPayChannel(getContext());
        // The stored value comes from pay, which saves the parsed tag of the row that was selected
        // then.
        switch (lastPayChannel) {
            case 1:
                defaultChannelView = mAliPayChannelView;
                break;
            case 2:
                defaultChannelView = mWeixinChannelView;
                break;
            case 3:
                defaultChannelView = mUpayyChannelView;
                break;
        }
        if (defaultChannelView != null) {
            selectedChannelView = defaultChannelView;
            selectedChannelView.setSelected(true);
        }
        // The label gets a full-width colon before the value; the amount is printed with two
        // decimals, e.g. 123.4 shows as "123.40".
        mOrderNoView.setText(String.format(getString(R.string.order_number_) + "：%s", orderNo));
        mOrderAmountView.setText(String.format("%.02f", mAmount));
        mBillCountView.setText(String.format(getString(R.string.order_count) + "：%d", mCount));

        view.findViewById(R.id.tv_user_protocol).setOnClickListener(v ->
                WebViewFragment.start("file:///android_asset/xieyi/bill_protocol.html", getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        startCountDown();
    }

    @Override
    public void onStop() {
        stopCountDown();
        super.onStop();
    }

    private Subscription subscription;

    /**
     * Stopping first means a repeated onStart never leaves two tickers running. An initial delay
     * of 0 draws the countdown at once instead of after one second. Ticks are produced on the io
     * scheduler and delivered on the main thread, so updateCountDown may touch views.
     */
    private void startCountDown() {
        stopCountDown();
        subscription = Observable.interval(0L, 1L, TimeUnit.SECONDS, AppSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateCountDown, error -> LogUtil.w("PayBillFragmentBBB", "", error));
    }

    /**
     * The tick value is ignored and the remaining time is recomputed from expireTime on every
     * tick, so the display cannot drift. Example: 3725 seconds left gives hour 1, min (3725 -
     * 3600) / 60 = 2, sec 5, shown as "01:02:05". Zero or negative time shows "00:00:00".
     */
    private void updateCountDown(Long aLong) {
        int leftTime = (int) (expireTime - ApiResponse.currentTimeMillis() / 1000);
        if (leftTime > 0) {
            int hour = leftTime / 3600;
            int min = (leftTime - hour * 3600) / 60;
            int sec = leftTime - hour * 3600 - min * 60;
            mCountDownView.setText(formatCountDown(hour, min, sec));
        } else {
            mCountDownView.setText(formatCountDown(0, 0, 0));
        }
    }

    /**
     * Each part is padded to two digits, but a value of 100 or more prints in full; the result is
     * returned as Spanned via Html.fromHtml.
     */
    private Spanned formatCountDown(int h, int m, int s) {
        return Html.fromHtml(String.format("%02d:%02d:%02d", h, m, s));
    }

    /**
     * Does nothing when no ticker was started or it is already unsubscribed.
     */
    private void stopCountDown() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // 确认取消账单支付的对话框
    private void showCancelDialog() {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setTitle(getString(R.string.my_alert));
        commonDialog.setMessage(getString(R.string.cancel_the_payment));
        commonDialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        // OK cancels the order on the server. On success it closes the hosting activity and posts
        // BillChangedEvent, which makes PropertyBillRecordFragment reload its list.
        commonDialog.setOkButtonDismissing(R.string.ok, v -> {
            sendRequest(ApiClient.getInstance().getPaymentApi().cancelOrder(orderNo),
                    baseResponse -> {
                        dismissProgress();
                        ToastUtil.show(getString(R.string.security_number_cancel_success), getContext());
                        getActivity().finish();
                        EventBus.getDefault().post(new BillChangedEvent());
                    });
            showWaitingProgress(null);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                    TrackingLabels.CancelPayment);
        });
        commonDialog.setCancelButton(R.string.cancel, null);
        commonDialog.show();
    }

    /**
     * Request code 1 matches the one used in pay. Only a "success" result skips the server check;
     * any other result is sent to checkPayResult, where status 3 counts as paid. If that check
     * fails, the error dialog is shown using the client's own result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 支付页面返回处理
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");
            if ("success".equals(result)) {
                queryOrderAndShowSuccess();
            } else {
                // 需要由服务器确认，获取服务器的结果
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderNo),
                        orderCheckBean -> {
                            dismissProgress();
                            if (orderCheckBean.status == 3) {
                                queryOrderAndShowSuccess();
                            } else {
                                showPayErrorDialog(result);
                                StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                                        TrackingLabels.PaymentFailed);
                            }
                        },
                        r -> {
                            dismissProgress();
                            showPayErrorDialog(result);
                        });
            }
        }
    }

    // 支付失败，显示失败原因的对话框
    private void showPayErrorDialog(String status) {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.my_alert));
        String msg = null;
        if ("fail".equals(status)) {
            msg = getString(R.string.pay_fair);
        }
        if ("invalid".equals(status)) {
            msg = getString(R.string.wechat_is_not_installed);
        }
        if (msg == null) return;
        dialog.setMessage(msg);
        dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOkButtonDismissing(R.string.ok, null);
        dialog.setCancelButtonVisible(false);
        dialog.show();
    }

    // 查询订单状态，并跳转到支付成功界面
    private void queryOrderAndShowSuccess() {
        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo),
                payResultBean -> {
                    dismissProgress();
                    // 跳转到支付成功界面
                    PaySuccessFragment.launch(getContext(), orderNo, mAmount, payResultBean.coupon);
                }, throwable -> {
                    dismissProgress();
                    throwable.printStackTrace();
                    // 跳转到支付成功界面
                    PaySuccessFragment.launch(getContext(), orderNo, mAmount, null);
                });
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                TrackingLabels.PaymentSuccess);
    }

    /**
     * Integer.parseInt throws if the selected row's tag is not numeric. The channel is saved
     * before the request, so the next visit preselects it even if this payment fails. The "Charge"
     * value from the server's map is handed to PaymentActivity under its charge extra, and errors
     * go to defaultRetrofitErrorHandle.
     */
    @OnClick(R.id.btn_property_pay)
    void pay() {
        String channel = (String) selectedChannelView.getTag();
        AppPreferences.setLastPayChannel(getContext(), Integer.parseInt(channel));
        sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(orderNo, channel), stringStringMap -> {
            dismissProgress();
            String charge = stringStringMap.get("Charge");
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            startActivityForResult(intent, 1);
        }, this::defaultRetrofitErrorHandle);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee,
                TrackingLabels.PayNow);
        showWaitingProgress(null);
    }

    /**
     * Keeps exactly one row selected: tapping the current row does nothing; otherwise the previous
     * row is deselected and the tapped one marked.
     */
    @OnClick({R.id.rl_pay_type_alipay, R.id.rl_pay_type_weixin, R.id.rl_pay_type_uppay})
    void selectPayType(View v) {
        if (v == selectedChannelView) return;
        if (selectedChannelView != null) {
            selectedChannelView.setSelected(false);
        }
        v.setSelected(true);
        selectedChannelView = v;
    }

    /**
     * The pay button is enabled exactly while the protocol checkbox is checked.
     */
    @OnCheckedChanged(R.id.cb_user_protocol)
    void onProtocolChanged(boolean check) {
        mPayBtn.setEnabled(check);
    }

    /**
     * The argument keys must match those read in onCreateView. A BillChangedEvent is posted right
     * after starting the screen so bill lists refresh.
     */
    public static void launch(Context context, String orderNo, int count, double amount, int expireTime) {
        Bundle extra = new Bundle();
        extra.putString("extra_orderNo", orderNo);
        extra.putInt("extra_count", count);
        extra.putDouble("extra_amount", amount);
        extra.putInt("extra_expiretime", expireTime);
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.payment_details), extra, PayBillFragment.class);
        context.startActivity(intent);
        EventBus.getDefault().post(new BillChangedEvent());
    }
}
