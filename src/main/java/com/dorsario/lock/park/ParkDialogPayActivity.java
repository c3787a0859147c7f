/*
 * Shows a payment dialog, pinned to the bottom of the screen, for a ParkingRecordBean passed in
 * the intent. onCreate reads the record, preselects the last stored payment channel, and calls
 * loadOrderInfo. loadOrderInfo fetches the amount, picks the largest coupon and fills in the
 * views. pay() creates an order, stores its orderNo, requests a charge for the selected channel's
 * tag, and launches PaymentActivity with request code 100. onActivityResult then either confirms
 * success directly or checks with the server first. On success, onPaySuccess reports the order,
 * opens PayResultFragment and finishes. The fields orderNo, selectedCoupon and selectedChannelView
 * carry state between these steps.
 */
package com.dorsario.lock.park;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.dialog.CommonDialog;
import com.dorsario.lock.service.util.DateUtils;
import app.ui.helper.DensityUtil;
import app.common.ui.helper.DrawableUtil;
import app.common.ui.toast.ToastUtil;

import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.pay.bean.OrderCheckBean;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.bean.PaymentInfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class ParkDialogPayActivity extends BaseActivity implements View.OnClickListener {
    TextView carLicenseView;
    TextView startTime;
    TextView endTime;
    TextView moneyView;
    TextView dateView;
    TextView parkNameView;
    TextView durationView;
    private View noTslPayLayout;
    View mAliPayChannelView;
    View mWeixinChannelView;
    View mUpayyChannelView;
    /**
     * The single channel row that is currently selected. Its view tag is sent as the channel
     * string in pay().
     */
    private View selectedChannelView = null;
    private View defaultChannelView = null;

    /**
     * Set only from the OrderNo returned by payWithChannel. Both clientPaySuccess and
     * checkPayResult send it later.
     */
    private String orderNo;
    private PaymentInfoBean paymentInfo;
    /**
     * The coupon with the largest amount from the last loadOrderInfo, or null when the list was
     * empty.
     */
    private CouponBean selectedCoupon;
    private ParkingRecordBean mRecordBean;


    /**
     * Tells the server the client finished paying orderNo. It then shows the success toast, opens
     * PayResultFragment with the record and coupon value, and closes this dialog.
     */
    private void onPaySuccess() {
        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(
                orderNo), orderIsChargedResponse -> {
            ToastUtil.show(getString(R.string.pay_succ), this);
            dismissProgress();

            // With no coupon the value is "0". Otherwise it is the double's string form, so an
            // amount of 5 gives "5.0".
            String couponValue = "0";
            if (selectedCoupon != null) {
                double value = selectedCoupon.amount;
                couponValue = "" + value;
            }
            PayResultFragment.start(this, mRecordBean, couponValue);
            finish();
        },  e -> {
            ToastUtil.show(getString(R.string.pay_succ), this);
            dismissProgress();

            String couponValue = "0";
            if (selectedCoupon != null) {
                double value = selectedCoupon.amount;
                couponValue = "" + value;
            }
            PayResultFragment.start(this, mRecordBean, couponValue);
            finish();
        });
    }

    public static void startParkPay(Activity activity, ParkingRecordBean recordBean) {
        Intent intent = new Intent(activity, ParkDialogPayActivity.class);
        // The record travels under the "MESSAGE_TYPE" key, and onCreate reads it back with
        // getParcelableExtra.
        intent.putExtra("MESSAGE_TYPE", recordBean);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_slide_bottom_in, R.anim.anim_slide_bottom_out);
    }


    private void showPayResultError(String result) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getString(R.string.my_alert));

        String message = null;
        // Only "fail", "invalid" and "cancel" get a message. Any other value, including null,
        // returns before the dialog is shown.
        if ("fail".equals(result)) {
            message = getString(R.string.pay_fair);
        }
        if ("invalid".equals(result)) {
            message = getString(R.string.wechat_is_not_installed);
        }
        if (TextUtils.equals("cancel", result)) {
            message = getString(R.string.cancel_payment);
        }

        if (message == null) {
            return;
        }

        dialog.setMessage(message);
        dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOkButtonDismissing(R.string.ok, null);
        dialog.setCancelButtonVisible(false);
        dialog.show();
    }

    void loadOrderInfo() {
        // With no record in the intent, no request is sent and the views stay empty.
        if (mRecordBean == null) {
            return;
        }
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPaymentApi().getPaymentInfo(2, mRecordBean.Id),
                (PaymentInfoBean paymentInfoBean) -> {
                    dismissProgress();

                    if (paymentInfoBean == null) {
                        ToastUtil.show(getString(R.string.failed_to_obtain_order_information), ParkDialogPayActivity.this);
                        return;
                    }

                    if (paymentInfoBean.IsTsl) {
                        noTslPayLayout.setVisibility(View.VISIBLE);
                    } else {
                        noTslPayLayout.setVisibility(View.GONE);
                    }

                    this.paymentInfo = paymentInfoBean;

                    double discount = 0;
                    // 只采用一种优惠券，取面额最大的
                    if (paymentInfoBean.couponList.size() > 0) {
                        // The loop starts from the first coupon and replaces it only on a strictly
                        // larger amount, so ties keep the earliest one. For amounts [5, 10, 10],
                        // the first 10 is chosen.
                        selectedCoupon = paymentInfoBean.couponList.get(0);
                        for (CouponBean couponBean : paymentInfoBean.couponList) {
                            if (couponBean.amount > selectedCoupon.amount) {
                                selectedCoupon = couponBean;
                            }
                        }//end for

                        discount = selectedCoupon.amount;
                    }

                    parkNameView.setText(mRecordBean.ParkingName);
                    carLicenseView.setText(mRecordBean.PlateNumber);
                    // Shows the total minus the coupon to two decimals. For example, an amount of
                    // 12.5 with a 5 coupon shows "7.50" followed by the yuan string.
                    moneyView.setText(String.format("%.02f", paymentInfoBean.amount - discount) + getString(R.string.yuan));
                    // Record times are multiplied by 1000L before formatting, turning them into
                    // milliseconds. The long literal keeps the product in long arithmetic.
                    dateView.setText(DateUtils.formatDate(mRecordBean.CreateTime * 1000L));

                    startTime.setText(getString(R.string.einlass_) + "  " + DateUtils.formatTime(mRecordBean.EnterTime * 1000L));
                    endTime.setText(getString(R.string.playing_time) + ":  " + DateUtils.formatTime(mRecordBean.LeaveTime * 1000L));

                    // For example, EnterTime 1000 and LeaveTime 4600 give 3,600,000 ms, which is
                    // passed to formatDuration.
                    long duration = mRecordBean.LeaveTime * 1000L - mRecordBean.EnterTime * 1000L;
                    String durationMsg = TimeFormatUtils.formatDuration(duration, this);
                    durationView.setText(durationMsg);
                },  e -> {
                    dismissProgress();
                    ToastUtil.show(getString(R.string.failed_to_obtain_order_information), ParkDialogPayActivity.this);
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the PaymentActivity request started in pay(), code 100, is handled here, and only
        // when it returns RESULT_OK.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            /* 处理返回值
             * "success" - payment succeed
             * "fail"    - payment failed
             * "cancel"  - user canceled
             * "invalid" - payment plugin not installed
             */
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

            // "success" is trusted directly. Any other result is first checked against the server:
            // status 3 counts as paid, and any other status or a failed check shows the error for
            // the client's result string.
            if ("success".equals(result)) {
                onPaySuccess();
            } else {
                showWaitingProgress();
                sendRequest(
                        ApiClient.getInstance().getPaymentApi().checkPayResult(
                                orderNo),
                        (OrderCheckBean checkBean) -> {
                            dismissProgress();
                            if (checkBean.status != 3) {
                                showPayResultError(result);
                            } else {
                                onPaySuccess();
                            }
                        },  e -> {
                            dismissProgress();
                            showPayResultError(result);
                        });
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_btn:
                pay();
                break;
            case R.id.rl_pay_type_alipay:
            case R.id.rl_pay_type_weixin:
            case R.id.rl_pay_type_uppay:
                // Tapping the row that is already selected does nothing. Otherwise the old row is
                // deselected first, so at most one channel row is marked selected.
                if (view != selectedChannelView) {
                    if (selectedChannelView != null)
                        //取消之前选中的支付渠道
                        selectedChannelView.setSelected(false);
                    view.setSelected(true);
                    selectedChannelView = view;
                }
                break;
            // The close icon dismisses the dialog without paying.
            case R.id.delete_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is set up before super.onCreate: 15dp side padding, bottom gravity, and full
        // width and height.
        Window window = getWindow();
        window.getDecorView().setPadding(DensityUtil.dip2px(this,
                15), 0, DensityUtil.dip2px(this, 15), 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_pay_dialog);

        View mItem = findViewById(R.id.item);
        mItem.setBackgroundDrawable(DrawableUtil.createBorderDrawable(Color.WHITE, Color.WHITE, 0, DensityUtil.dip2px(this, 12)));

        mRecordBean =  getIntent().getParcelableExtra("MESSAGE_TYPE");

        carLicenseView = (TextView) findViewById(R.id.car_license);
        endTime = (TextView) findViewById(R.id.parking_endtime);
        startTime = (TextView) findViewById(R.id.parking_starttime);
        moneyView = (TextView) findViewById(R.id.parking_money);
        dateView = (TextView) findViewById(R.id.parking_date);
        parkNameView = (TextView) findViewById(R.id.park_name);
        durationView = (TextView) findViewById(R.id.parking_time);

        noTslPayLayout = findViewById(R.id.no_tsl_pay_layout);

        mAliPayChannelView = findViewById(R.id.rl_pay_type_alipay);
        mAliPayChannelView.setOnClickListener(this);
        mWeixinChannelView = findViewById(R.id.rl_pay_type_weixin);
        mWeixinChannelView.setOnClickListener(this);
        mUpayyChannelView = findViewById(R.id.rl_pay_type_uppay);
        mUpayyChannelView.setOnClickListener(this);


        findViewById(R.id.delete_img).setOnClickListener(this);
        findViewById(R.id.pay_btn).setOnClickListener(this);

        //找到上次选中的支付渠道
        int lastPayChannelType = AppPreferences.getLastPayChannel(getApplication());
        // Stored values 1, 2 and 3 map to the alipay, weixin and uppay rows in that order. Any
        // other value leaves no row preselected.
        switch (lastPayChannelType) {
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

        // This runs after every view has been found, because its callback writes to them.
        loadOrderInfo();

        // A PrePayEmptyCallback event closes the dialog.
        subscribeEvent(PrePayEmptyCallback.class, event -> {
            finish();
        });

    }

    /**
     * Does nothing until loadOrderInfo has stored paymentInfo. A zero or negative amount only
     * shows the free-pay message and sends no request.
     */
    void pay() {
        if (paymentInfo == null) {
            return;
        }

        if (paymentInfo.amount <= 0) {
            ToastUtil.show(getString(R.string.free_pay_msg), ParkDialogPayActivity.this);
            return;
        }


        showWaitingProgress();

        // Sends the id of the selected (largest) coupon, or an empty string when there are none.
        String couponId = "";
        if (selectedCoupon != null) {
            couponId = selectedCoupon.id;
        }

        // The order request sends the record id and the coupon id. The returned OrderNo is stored
        // before continuePayment so that onActivityResult and onPaySuccess can use it later.
        sendRequest(ApiClient.getInstance().getPaymentApi().payWithChannel(
                        2,
                        mRecordBean.Id,
                        String.format("%.02f", 0.00),
                        couponId,
                        "-1"),
                orderNo -> {
                    this.orderNo = orderNo.get("OrderNo");

                    // The channel string sent to the server comes from the tag on the selected
                    // row's view.
                    String pingpppPayChannel = (String) selectedChannelView.getTag();
                    sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(
                                    this.orderNo,
                                    pingpppPayChannel),
                            chargeBean -> {
                                dismissProgress();

                                // The "Charge" string is handed to PaymentActivity under its
                                // CHARGE extra key. The outcome comes back in onActivityResult
                                // with request code 100.
                                String payInfo = chargeBean.get("Charge");
                                Intent in = new Intent(this, PaymentActivity.class);
                                in.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", payInfo);
                                startActivityForResult(in, 100);
                            },  this::defaultRetrofitErrorHandle);
                },  e -> {
                    // If order creation fails, the only step taken is closing the progress
                    // indicator.
                    dismissProgress();
                });
    }
}
