/*
 * Shows the details and price of one parking record and takes payment for it through a chosen
 * channel. The fragment is opened by start, reads the record in onViewCreated, restores the last
 * used channel and loads the payment info, whose largest coupon sets the displayed discount. pay
 * then creates an order, asks for a charge for the selected channel and hands it to
 * PaymentActivity. onActivityResult confirms the outcome, checking with the server when the result
 * is not "success", and finishPayment opens the result screen and closes this activity.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.bean.PaymentInfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class ParkPayFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Channel rows; onViewCreated gives them this fragment as their click listener, and pay reads
     * the channel string from the selected row's tag.
     */
    View mAliPayChannelView;
    View mWeixinChannelView;
    View mUpayyChannelView;

    /**
     * The row currently marked selected; onClick keeps at most one row selected by clearing the
     * previous one.
     */
    private View selectedChannelView = null;
    private View defaultChannelView = null;

    private ParkingRecordBean mRecordBean;
    /**
     * Set only by the getPaymentInfo callback; pay refuses to proceed while it is still null.
     */
    private PaymentInfoBean paymentInfo;

    /**
     * The coupon with the largest amount, kept so finishPayment can pass its amount to the result
     * screen ("0" when there is none).
     */
    private CouponBean selectedCoupon;

    /**
     * Set from the payWithChannel response and later used to confirm or check that same order.
     */
    private String orderNo;

    private View noTslPayLayout;
    private TextView prePayLabel;

    /**
     * Reports the payment to the server, then opens the result screen and finishes the host
     * activity; the success and error callbacks do the same, so the user reaches the result screen
     * even if this report fails.
     */
    private void finishPayment() {
        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo), ret -> {
            dismissProgress();
            PayResultFragment.start(getActivity(), mRecordBean,
                    selectedCoupon != null ? selectedCoupon.amount + "" : "0");
            getActivity().finish();
        }, error -> {
            dismissProgress();
            PayResultFragment.start(getActivity(), mRecordBean,
                    selectedCoupon != null ? selectedCoupon.amount + "" : "0");
            getActivity().finish();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 matches the startActivityForResult call in pay; -1 is
        // Activity.RESULT_OK.
        if (requestCode == 100 && resultCode == -1) {
            // 支付页面返回处理
            final String result = data.getExtras().getString("pay_result");
            data.getExtras().getString("error_msg");
            data.getExtras().getString("extra_msg");
            if ("success".equals(result)) {
                finishPayment();
            } else {
                // Any result other than "success" is checked with the server, so a payment that
                // went through is still completed.
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderNo), ret -> {
                    dismissProgress();
                    // Status 3 is handled like success; any other status, or a failed check, shows
                    // the dialog for the original result string.
                    if (ret.status == 3) {
                        finishPayment();
                    } else {
                        showPayErrorDialog(result);
                    }
                }, error -> {
                    dismissProgress();
                    showPayErrorDialog(result);
                });
            }
        }
    }

    /**
     * Passes the record under "EXTRA_DATA", the key onViewCreated reads back, and hosts this
     * fragment in a title-bar activity titled with the pay string.
     */
    public static void start(Context context, ParkingRecordBean recordBean) {
        Bundle data = new Bundle();
        data.putParcelable("EXTRA_DATA", recordBean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.pay), data, ParkPayFragment.class));
    }

    /**
     * Shows a non-cancelable alert only for "fail", "invalid" or "cancel"; any other value,
     * including null, returns before the dialog is shown.
     */
    private void showPayErrorDialog(String errorInfo) {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.my_alert);

        String msg = null;

        if ("fail".equals(errorInfo)) {
            msg = getString(R.string.pay_fair);
        }

        if ("invalid".equals(errorInfo)) {
            msg = getString(R.string.wechat_is_not_installed);
        }

        if (TextUtils.equals("cancel", errorInfo)) {
            msg = getString(R.string.cancel_payment);
        }

        if (msg != null) {
            dialog.setMessage(msg);
        } else {
            return;
        }

        dialog.getMessageView().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setOkButtonDismissing(R.string.ok, null);
        dialog.setCancelButtonVisible(false);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_type_alipay:
            case R.id.rl_pay_type_uppay:
            case R.id.rl_pay_type_weixin:
                // Clicking the row that is already selected does nothing, so selection never
                // toggles off.
                if (v != selectedChannelView) {
                    if (selectedChannelView != null) {
                        selectedChannelView.setSelected(false);
                    }
                    v.setSelected(true);
                    selectedChannelView = v;
                }
                break;
            case R.id.pay_btn:
                pay();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the container.
        return inflater.inflate(R.layout.park_pay_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: the rest of this method and the getPaymentInfo request both use the
        // record.
        mRecordBean = getArguments().getParcelable("EXTRA_DATA");
        view.findViewById(R.id.pay_btn).setOnClickListener(this);

        CommonListItemView carLicense = (CommonListItemView) view.findViewById(R.id.car_license);
        carLicense.getRightTextView().setTextColor(Color.parseColor("#666666"));
        carLicense.setTextColor(Color.parseColor("#999999"));

        CommonListItemView startTime = (CommonListItemView) view.findViewById(R.id.startTime);
        startTime.getRightTextView().setTextColor(Color.parseColor("#666666"));
        startTime.setTextColor(Color.parseColor("#999999"));

        CommonListItemView endTime = (CommonListItemView) view.findViewById(R.id.endTime);
        endTime.getRightTextView().setTextColor(Color.parseColor("#666666"));
        endTime.setTextColor(Color.parseColor("#999999"));

        CommonListItemView parkingTime = (CommonListItemView) view.findViewById(R.id.parkingTime);
        parkingTime.getRightTextView().setTextColor(Color.parseColor("#666666"));
        parkingTime.setTextColor(Color.parseColor("#999999"));

        CommonListItemView money = (CommonListItemView) view.findViewById(R.id.money);
        money.getRightTextView().setTextColor(Color.parseColor("#666666"));
        money.setTextColor(Color.parseColor("#999999"));

        CommonListItemView coupon = (CommonListItemView) view.findViewById(R.id.coupon_tv);
        coupon.getRightTextView().setTextColor(Color.parseColor("#666666"));
        coupon.setTextColor(Color.parseColor("#999999"));
        // Overrides the right-text color set two lines above, so the coupon discount shows in a
        // highlight color.
        coupon.getRightTextView().setTextColor(Color.parseColor("#FF4E70"));

        CommonListItemView realMoney = (CommonListItemView) view.findViewById(R.id.realMoney);
        realMoney.getRightTextView().setTextColor(Color.parseColor("#666666"));
        realMoney.setTextColor(Color.parseColor("#999999"));

        noTslPayLayout = view.findViewById(R.id.no_tsl_pay_layout);

        mAliPayChannelView = view.findViewById(R.id.rl_pay_type_alipay);
        mAliPayChannelView.setOnClickListener(this);
        mWeixinChannelView = view.findViewById(R.id.rl_pay_type_weixin);
        mWeixinChannelView.setOnClickListener(this);
        mUpayyChannelView = view.findViewById(R.id.rl_pay_type_uppay);
        mUpayyChannelView.setOnClickListener(this);

        prePayLabel = (TextView) view.findViewById(R.id.pre_pay_label);

        //initData
        if (mRecordBean != null) {
            carLicense.setRightText(mRecordBean.PlateNumber);
            // Record times are multiplied by 1000 before formatting, so they are held in seconds
            // and converted to milliseconds.
            startTime.setRightText(DateUtils.formatDateTime(mRecordBean.EnterTime * 1000L));

            // Duration defaults to the planned leave time; for example EnterTime 1000 and
            // PreLeaveTime 4600 give 3,600,000 ms, one hour.
            long parkTime = mRecordBean.PreLeaveTime * 1000L - mRecordBean.EnterTime * 1000L;
            long leaveTimeStamp = mRecordBean.PreLeaveTime * 1000L;

            endTime.setRightText(DateUtils.formatDateTime(leaveTimeStamp));
            endTime.setText(R.string.pre_playing_time);

            prePayLabel.setVisibility(View.VISIBLE);
            prePayLabel.setText(getString(R.string.pre_pay_preleave, DateUtils.formatTime(mRecordBean.PreLeaveTime * 1000L)));

            // A positive LeaveTime replaces the planned time: its duration and timestamp are used,
            // the label switches to the actual-time string and the pre-pay hint is hidden.
            if (mRecordBean.LeaveTime > 0) {
                parkTime = mRecordBean.LeaveTime * 1000L - mRecordBean.EnterTime * 1000L;
                leaveTimeStamp = mRecordBean.LeaveTime * 1000L;
                endTime.setRightText(DateUtils.formatDateTime(leaveTimeStamp));
                endTime.setText(R.string.playing_time);
                prePayLabel.setVisibility(View.GONE);
            }

            parkingTime.setRightText(TimeFormatUtils.formatDuration(parkTime, getContext()));
        }

        // Stored values 1, 2 and 3 map to Alipay, WeChat and UnionPay rows; any other value leaves
        // no row selected.
        switch (AppPreferences.getLastPayChannel(getContext())) {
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

        showWaitingProgress();
        // This request reads mRecordBean.Id, so it assumes the record argument was present even
        // though the display code above checks for null.
        sendRequest(ApiClient.getInstance().getPaymentApi().getPaymentInfo(2, mRecordBean.Id),
                paymentInfo -> {
                    dismissProgress();
                    if (paymentInfo == null) {
                        ToastUtil.show(getString(R.string.failed_to_obtain_order_information), getActivity());
                        return;
                    }
                    // The no_tsl_pay_layout block is shown when IsTsl is true and hidden
                    // otherwise.
                    if (paymentInfo.IsTsl) {
                        noTslPayLayout.setVisibility(View.VISIBLE);
                    } else {
                        noTslPayLayout.setVisibility(View.GONE);
                    }
                    this.paymentInfo = paymentInfo;
                    double couponAmount = 0;
                    // Picks the coupon with the largest amount; the strict greater-than keeps the
                    // first one on ties. With amount 20.00 and coupons of 3.00 and 5.00, the
                    // coupon row shows "-5.00", money 20.00 and realMoney 15.00.
                    if (paymentInfo.couponList.size() > 0) {
                        selectedCoupon = paymentInfo.couponList.get(0);
                        for (CouponBean couponBean : paymentInfo.couponList) {
                            if (couponBean.amount > selectedCoupon.amount) {
                                selectedCoupon = couponBean;
                            }
                        }
                        coupon.setRightText("-" + String.format("%.02f", selectedCoupon.amount) + getString(R.string.element));
                        couponAmount = selectedCoupon.amount;
                    }
                    // Amounts are formatted to two decimals and followed by the currency string
                    // resource.
                    money.setRightText(String.format("%.02f", paymentInfo.amount) + getString(R.string.element));
                    realMoney.setRightText(String.format("%.02f", paymentInfo.amount - couponAmount) + getString(R.string.element));
                }, error -> {
                    dismissProgress();
                    ToastUtil.show(getString(R.string.failed_to_obtain_order_information), getActivity());
                });
    }

    void pay() {
        if (paymentInfo == null) {
            ToastUtil.show(getString(R.string.failed_to_obtain_order_information), getActivity());
            return;
        }
        // A zero or negative amount is treated as free and no order is created.
        if (paymentInfo.amount <= 0) {
            ToastUtil.show(getString(R.string.free_pay_msg), getActivity());
            return;
        }
        showWaitingProgress();
        String couponId = "";
        // Repeats the largest-coupon rule from onViewCreated, so the coupon sent matches the
        // discount shown; with no coupons the id stays an empty string.
        if (paymentInfo.couponList.size() > 0) {
            CouponBean couponBean = paymentInfo.couponList.get(0);
            for (CouponBean couponBean2 : paymentInfo.couponList) {
                if (couponBean2.amount > couponBean.amount) {
                    couponBean = couponBean2;
                }
            }
            couponId = couponBean.id;
        }
        // Passes "0.00" as a formatted amount, the same leading 2 used in getPaymentInfo, the
        // record id, the coupon id and "-1".
        sendRequest(ApiClient.getInstance().getPaymentApi().payWithChannel(2, mRecordBean.Id, String.format("%.02f", 0.00d), couponId, "-1"),
                ret -> {
                    // The second request runs only after the first returns an order number, and
                    // the progress indicator stays up until the charge arrives or a request fails.
                    orderNo = ret.get("OrderNo");
                    // Reads the tag of the selected row, so a channel must have been selected,
                    // either from the saved preference or by a click.
                    String channel = (String) selectedChannelView.getTag();
                    sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(orderNo, channel),
                            ret2 -> {
                                dismissProgress();
                                String charge = ret2.get("Charge");
                                Intent intent = new Intent(getActivity(), PaymentActivity.class);
                                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                                // PaymentActivity receives the charge string under its CHARGE
                                // extra key and returns its outcome to onActivityResult under
                                // request code 100.
                                startActivityForResult(intent, 100);
                            }, this::defaultRetrofitErrorHandle);
                }, error -> {
                    dismissProgress();
                    ToastUtil.show(getString(R.string.failed_to_obtain_order_information), getActivity());
                });
    }
}
