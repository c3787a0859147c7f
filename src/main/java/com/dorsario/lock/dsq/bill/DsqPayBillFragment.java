/*
 * Shows an unpaid order's number, bill count and amount, a live countdown to its expiry, and three
 * payment-channel rows. pay() asks the server for a charge for the selected row and launches the
 * Ping++ PaymentActivity with request code 1. onActivityResult handles the outcome: a "success"
 * result, or a server-reported status of 3, leads to confirmPayment, which opens
 * DsqPaySuccessFragment. Any other outcome shows an error dialog. Order data arrives through the
 * arguments that startPayBill packs and onCreateView reads. The countdown runs only between
 * onStart and onStop.
 */
package com.dorsario.lock.dsq.bill;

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

import com.githang.statusbar.StatusBarCompat;
import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.webkit.WebViewFragment;
import com.dorsario.tjjrj.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DsqPayBillFragment extends BaseFragment {

    @Bind(R.id.tv_amount)
    TextView mOrderAmountView;

    @Bind(R.id.tv_bill_count)
    TextView mBillCountView;

    @Bind(R.id.tv_order_no)
    TextView mOrderNoView;

    @Bind(R.id.tv_count_down)
    TextView mCountDownView;

    @Bind(R.id.rl_pay_type_alipay)
    View mAliPayChannelView;

    @Bind(R.id.rl_pay_type_weixin)
    View mWeixinChannelView;

    @Bind(R.id.rl_pay_type_uppay)
    View mUpayyChannelView;

    @Bind(R.id.btn_property_pay)
    HaloButton mPayBtn;

    /**
     * Stays null until a saved last channel preselects a row or the user taps one; pay() and
     * confirmPayment read its tag, so a row must be selected by then.
     */
    private View selectedChannelView = null;
    private View defaultChannelView = null;

    private Subscription countDownSubscription;

    private String orderNo;
    private int mCount;
    private double mAmount;
    /**
     * Compared in seconds against ApiResponse.currentTimeMillis() / 1000 in updateCountDown.
     */
    private int expireTime; //账单到期时间

    private void startCountDown() {
        // Stopping first keeps a repeated onStart from stacking a second timer.
        stopCountDown();
        // Emits immediately and then once a second on the IO scheduler, and delivers each tick on
        // the main thread because updateCountDown writes to a view.
        countDownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS, AppSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> DsqPayBillFragment.this.updateCountDown(l)
                        , e -> {
                            LogUtil.w("PayBillFragmentBBB", "", e);
                        });
    }

    private void stopCountDown() {
        // Guards both the never-started case and an already cancelled subscription.
        if (countDownSubscription != null && !countDownSubscription.isUnsubscribed()) {
            countDownSubscription.unsubscribe();
        }
    }

    /**
     * Reports the client-side success to the server. Both the success and the failure callback
     * open the success screen; only a successful reply supplies a coupon, and the failure callback
     * passes null.
     */
    private void confirmPayment() {
        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo), bean -> {
            dismissProgress();
            String tag = (String) selectedChannelView.getTag();
            DsqPaySuccessFragment.startPaySuccess(getContext(), orderNo, mAmount, bean.coupon,
                    Integer.parseInt(tag));
        }, e -> {
            dismissProgress();
            e.printStackTrace();
            String tag = (String) selectedChannelView.getTag();
            DsqPaySuccessFragment.startPaySuccess(getContext(), orderNo, mAmount, null,
                    Integer.parseInt(tag));
        });

        // Reported as soon as the request is sent, without waiting for its result.
        StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickPropertyFee, TrackingLabels.PaymentSuccess);
    }

    /**
     * The argument keys here must match the ones onCreateView reads back.
     */
    public static void startPayBill(Context ctx, String orderNo,
                                    int count, double amount, int expireTime) {
        Bundle args = new Bundle();
        args.putString("extra_orderNo", orderNo);
        args.putInt("extra_count", count);
        args.putDouble("extra_amount", amount);
        args.putInt("extra_expiretime", expireTime);
        ctx.startActivity(SingleTaskTitleActivity.createIntent(ctx,
                ctx.getString(R.string.payment_details), args, DsqPayBillFragment.class));
    }

    private void showPayError(String result) {
        String errorMsg = null;
        // Only "fail" and "invalid" produce a message; any other result returns without showing a
        // dialog.
        if ("fail".equals(result)) {
            errorMsg = getString(R.string.pay_fair);
        }
        if ("invalid".equals(result)) {
            errorMsg = getString(R.string.wechat_is_not_installed);
        }
        if(errorMsg == null){
            return;
        }
        CommonDialog dialog = new CommonDialog(getContext());
        // The dialog cannot be dismissed by back or an outside touch, so the user must press OK.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.my_alert));
        dialog.setMessage(errorMsg);
        dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOkButtonDismissing(R.string.ok, null);
        dialog.setCancelButtonVisible(false);
        dialog.show();
    }

    /**
     * Recomputes the remaining time from the clock on each tick rather than counting ticks, so the
     * tick value l is ignored. Example: 3725 seconds left gives hour 1, leaving 125; minute 2,
     * leaving 5; second 5, shown as "01:02:05". At or past expiry it shows 00:00:00. Hours are not
     * capped at 24.
     */
    private void updateCountDown(Long l) {
        int countDown = (int) (expireTime - ApiResponse.currentTimeMillis() / 1000);
        if (countDown <= 0) {
            mCountDownView.setText(formatCountDown(0, 0, 0));
            return;
        }

        int hour = countDown / 3600;
        countDown -= hour * 3600;
        int minute = countDown / 60;
        countDown -= minute * 60;
        int second = countDown;

        mCountDownView.setText(formatCountDown(hour, minute, second));
    }

    private Spanned formatCountDown(int hour, int min, int second) {
        // Each part is zero-padded to two digits; the string carries no markup, so fromHtml only
        // wraps it as a Spanned.
        String html = String.format("%02d:%02d:%02d", hour, min, second);
        return Html.fromHtml(html);
    }

    private void showCancelDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(getString(R.string.my_alert));
        dialog.setMessage(getString(R.string.cancel_the_payment));
        dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOkButtonDismissing(R.string.ok, view -> {
            // Progress is shown just after the request is sent. Success finishes the activity and
            // posts PropertyPlaceholder on EventBus.
            sendRequest(ApiClient.getInstance().getPaymentApi().cancelOrder(orderNo),
                    aVoid -> {
                        dismissProgress();
                        ToastUtil.showToast(getString(R.string.security_number_cancel_success), getContext());
                        getActivity().finish();
                        EventBus.getDefault().post(new PropertyPlaceholder());
                    });
            showWaitingProgress(null);

            // Reported when OK is pressed, whatever the cancel request returns.
            StatsReporter.reportEventValue(TerminusApplication.getInstance(),TrackingLabels.ClickPropertyFee, TrackingLabels.CancelPayment);

        });
        dialog.setCancelButton(R.string.cancel, null);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one pay() passes to startActivityForResult.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");

                if ("success".equals(result)) {
                    confirmPayment();
                } else {
                    // Any result other than "success" is rechecked with the server. Status 3 is
                    // treated as paid; any other status, or a failed request, shows the error for
                    // the client's result.
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderNo), bean -> {
                                dismissProgress();
                                if (bean.status != 3) {
                                    showPayError(result);
                                    StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.PaymentFailed);
                                } else {
                                    confirmPayment();
                                }
                            }
                            , e -> {
                                dismissProgress();
                                showPayError(result);
                            });
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the values startPayBill packed; a missing key yields null or zero.
        orderNo = getArguments().getString("extra_orderNo");
        mCount = getArguments().getInt("extra_count");
        mAmount = getArguments().getDouble("extra_amount");
        expireTime = getArguments().getInt("extra_expiretime");
        return inflater.inflate(R.layout.dsq_fragment_pay_order, container, false);
    }

    @OnCheckedChanged(R.id.cb_user_protocol)
    void onProtocolChanged(boolean isChecked) {
        // The pay button is enabled only while the protocol box is checked.
        mPayBtn.setEnabled(isChecked);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume, onStart and onViewCreated each set a white status bar with the light-bar flag.
        isDefaultBar = false;
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        isDefaultBar = false;
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);

        // The timer starts on every onStart and is stopped in onStop, so it does not tick while
        // the fragment is stopped.
        startCountDown();
    }

    @Override
    public void onStop() {
        stopCountDown();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isDefaultBar = false;
        StatusBarCompat.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), true);
        // Must come before any @Bind field is touched below.
        ButterKnife.bind(this, view);

        getTitleBar().setRightTextButton(getString(R.string.cancle_pay), v -> showCancelDialog());
        int lastPayChannel = AppPreferences.getLastPayChannel(getContext());
        // Maps the channel saved by pay() back to its row: 1 Alipay, 2 WeChat, 3 UnionPay. Any
        // other value leaves no row preselected.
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
            default:
                break;
        }
        if (defaultChannelView != null) {
            selectedChannelView = defaultChannelView;
            selectedChannelView.setSelected(true);
        }

        mOrderNoView.setText(String.format(getString(R.string.order_number_) + "：%s", orderNo));
        // Two decimals, e.g. 12.5 becomes "12.50".
        mOrderAmountView.setText(String.format("%.02f", mAmount));
        mBillCountView.setText(String.format(getString(R.string.order_count) + "：%d", mCount));

        // Opens a protocol page bundled in the app's assets.
        view.findViewById(R.id.tv_user_protocol).setOnClickListener(v ->
                WebViewFragment.start("file:///android_asset/xieyi/bill_protocol.html", getContext()));
    }


    @OnClick(R.id.btn_property_pay)
    void pay() {
        // The selected row's tag is parsed as an integer and saved as the last channel, so the
        // next visit preselects that row. The tag is also sent as the channel to continuePayment.
        String channelTag = (String) selectedChannelView.getTag();
        AppPreferences.setLastPayChannel(getContext(), Integer.parseInt(channelTag));
        sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(orderNo, channelTag), charge -> {
            dismissProgress();
            Intent i = new Intent(getActivity(), PaymentActivity.class);
            // The "Charge" entry of the server reply is handed to Ping++ under its expected extra
            // key; the outcome returns to onActivityResult with code 1.
            i.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge.get("Charge"));
            startActivityForResult(i, 1);

        }, this::defaultRetrofitErrorHandle);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.PayNow);
        // Progress is shown right after the request is sent; the success callback dismisses it.
        showWaitingProgress(null);
    }

    @OnClick({R.id.rl_pay_type_alipay, R.id.rl_pay_type_weixin, R.id.rl_pay_type_uppay})
    void selectPayType(View view) {
        // Tapping the already selected row does nothing; otherwise the old row is deselected
        // before the new one is marked and stored.
        if (view != selectedChannelView) {
            if (selectedChannelView != null) {
                selectedChannelView.setSelected(false);
            }
            view.setSelected(true);
            selectedChannelView = view;
        }
    }
}
