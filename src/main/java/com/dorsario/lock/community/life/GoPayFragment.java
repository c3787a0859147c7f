/*
 * Shows one utility bill ready for payment, lets the user pick a payment channel and a voucher,
 * then pays through Ping++. The bill arrives as a parcelable argument read in onViewCreated, and
 * initViews then loads the available vouchers and preselects the first one. Pressing the pay
 * button creates an order, fetches a charge for that order and channel, and starts
 * PaymentActivity. onActivityResult reads the outcome; unless it is a plain success, it asks the
 * server for the order status before routing to the success, failure or order history screen.
 * Channel and voucher changes come back as bus events from the channel dialog and the voucher
 * picker.
 */
package com.dorsario.lock.community.life;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.common.ui.toast.ToastUtil;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.bean.LifePayBillBean;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.creator.CouponHolder;
import com.dorsario.lock.community.pay.PayRequest;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.bean.PaymentInfoBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State is shared across asynchronous callbacks: orderNo is set when the order is created, and it
 * is read again in onActivityResult and confirmPaySuccess after PaymentActivity returns.
 */
public class GoPayFragment extends BaseFragment implements View.OnClickListener {

    //订单编号
    private String orderNo;

    /**
     * Read from the arguments in onViewCreated before initViews runs, because loadPaymentInfo
     * reads its amount and type straight away.
     */
    private LifePayBillBean payBill;

    /**
     * Null means no voucher: pay() then sends an empty coupon id, and the success screen receives
     * a voucher amount of 0.
     */
    private CouponBean selectedCoupon;

    /**
     * Channel code kept as a string, "1", "2" or "3", starting at "1"; several paths run it
     * through Integer.parseInt, so it must stay numeric.
     */
    private String payChannel = "1";

    private TextView propertyNameView;

    private TextView payMethodText;

    private ImageView payMethodIcon;

    private ImageView odd_numbers;

    private CommonListItemView tv_default_company;

    private LinearLayout payment_amount;

    private TextView amount_lifetext;

    private TextView amount_righttext;

    /**
     * Set only when the server returns at least one voucher, and passed to the voucher picker when
     * the voucher row is tapped.
     */
    private ArrayList<CouponBean> couponList;

    /**
     * Maps bill type 1, 2 or 3 to a localized name; any other type gives null, which the summary
     * line's string concatenation prints as "null".
     */
    private String getBillTypeName(int type) {
        String typeName = null;
        switch (type){
            case 1:
                typeName = getString(R.string.water_chinese);
                break;
            case 2:
                typeName = getString(R.string.electric_chinese);
                break;
            case 3:
                typeName = getString(R.string.gas_chinese);
                break;
        }
        return typeName;
    }
    /**
     * Sends the chosen channel as the value of the same tracking event that records the pay click;
     * codes outside 1 to 3 report nothing.
     */
    private void reportPayChannel(int channel) {
        switch (channel) {
            case 1://支付宝
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Order", "支付宝");
                break;
            case 2://微信
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Order", "微信");
                break;
            case 3://银联
                StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Order", "银联");
                break;
        }
    }
    /**
     * Tells the server that the client saw a successful payment, then opens the success screen
     * whether that call succeeds or fails. Only the success response can supply a returned coupon;
     * the error path passes null. The bill amount is passed unchanged together with the voucher
     * amount, which is 0 when none was chosen.
     */
    private void confirmPaySuccess() {
        showWaitingProgress(null);
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo), bean -> {
            ToastUtil.show(getString(R.string.pay_succ), getContext());
            dismissProgress();
            double amount = selectedCoupon == null ? 0 : selectedCoupon.amount;
            LifePaySuccessFragment.openSuccess(getContext(), payChannel, orderNo, payBill.payAmount, 0.0, amount, bean.coupon, payBill.type,payBill.invoiceNotice );
            finish();
        }, error -> {
            ToastUtil.show(getString(R.string.pay_succ), getContext());
            dismissProgress();
            double amount = selectedCoupon == null ? 0 : selectedCoupon.amount;
            LifePaySuccessFragment.openSuccess(getContext(), payChannel, orderNo, payBill.payAmount, 0.0, amount, null, payBill.type,payBill.invoiceNotice );
            finish();
        });
    }
    /**
     * Must be called with a non-empty list, since get(0) is taken without a check. The first
     * voucher becomes the default, the summary shows the bill minus the voucher, and the voucher
     * id is cached under "isSelecte".
     */
    private void showCouponList(ArrayList<CouponBean> couponList) {
        this.couponList = couponList;
        CouponBean coupon = couponList.get(0);
        //默认使用第一张代金券
        AppPreferences.setVoucher(getContext(),false);
        tv_default_company.setRightText(" - ¥ "+String.format("%.02f", coupon.amount));
        tv_default_company.getRightTextView().setTextColor(Color.parseColor("#FF4E70"));
        amount_lifetext.setText(getBillTypeName(payBill.type) + " ¥ " + String.format("%.02f", payBill.payAmount) + " - " + "代金券" + " ¥ " + String.format("%.02f", coupon.amount));
        // Example: a bill of 120.50 with a 10.00 voucher gives 110.50; "%.02f" always prints two
        // decimals, so 5 appears as 5.00.
        amount_righttext.setText("共付¥ " + String.format("%.02f", (payBill.payAmount - coupon.amount)));

        // The voucher row becomes clickable only here, so when there are no vouchers onClick never
        // receives it.
        tv_default_company.setOnClickListener(this);
        CacheManager.getDefault().putString("isSelecte", coupon.id);
        selectedCoupon = coupon;
    }

    /**
     * Opens the fragment in a title bar host, with the bill stored under "life.pay.bill", the key
     * that onViewCreated reads back.
     */
    public static void launch(Context context, LifePayBillBean payBillBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("life.pay.bill", payBillBean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.payment_bill), bundle, GoPayFragment.class));
    }

    /**
     * Closes the host activity and posts AdvertBeanCreator; LifeOrderHistoryFragment refreshes on
     * that event, and this fragment's own subscription also finishes the activity.
     */
    private void finish() {
        getActivity().finish();
        EventBus.getDefault().post(new AdvertBeanCreator());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gopay, container, false);
    }
    /**
     * Binds the views and click handlers, then starts loading voucher data; payBill must already
     * be set.
     */
    public void initViews(View v) {
        odd_numbers = (ImageView) v.findViewById(R.id.odd_numbers);
        propertyNameView = (TextView) v.findViewById(R.id.tv_property_name);

        //支付方式文字
        payMethodText = (TextView) v.findViewById(R.id.tv_zhif);
        payMethodIcon = (ImageView) v.findViewById(R.id.iv_zhif);     //支付方式Icon
        tv_default_company = (CommonListItemView) v.findViewById(R.id.tv_default_company);
        payment_amount = (LinearLayout) v.findViewById(R.id.payment_amount);
        amount_lifetext = (TextView) v.findViewById(R.id.amount_lifetext);
        amount_righttext = (TextView) v.findViewById(R.id.amount_righttext);
        v.findViewById(R.id.pay_method_layout).setOnClickListener(this);    //选择支付方式
        v.findViewById(R.id.btn_ok).setOnClickListener(v1 -> {
            // Channel "2" is blocked with a toast unless the package checked by isWeixinInstalled
            // is present. Otherwise the click and the channel are reported before payment starts.
            if (Integer.parseInt(payChannel) == 2) {    //微信支付
                if (!isWeixinInstalled(getContext())) {
                    ToastUtil.show("您还未安装微信", getContext());
                    return;
                }
            }
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Order", "点击去支付");
            GoPayFragment.this.reportPayChannel(Integer.parseInt(payChannel));
            GoPayFragment.this.pay();
        });
        loadPaymentInfo();
    }


    //加载缴费信息
    private void loadPaymentInfo() {
        propertyNameView.setText("¥ "+String.format("%.02f", payBill.payAmount));
        odd_numbers.setImageResource(getPayIconRes(payBill.type));
        // The amount and the icon come from the local bill right away; the server call only
        // decides the voucher row. An empty list and a failed request both hide the subtotal and
        // show the no-voucher text.
        sendRequest(ApiClient.getInstance().getPaymentApi().getPaymentInfo(4, payBill.productId), (PaymentInfoBean bean) -> {
            if (bean.couponList.size() == 0) {
                tv_default_company.setRightText("无可用代金券");
                payment_amount.setVisibility(View.GONE);
            }
            else {
                showCouponList(bean.couponList);
            }
        }, error -> {
            tv_default_company.setRightText("无可用代金券");
            payment_amount.setVisibility(View.GONE);
        });
    }

    //支付
    private void pay() {
        // Runs two chained requests. The first creates the order with the selected voucher id,
        // which is empty when there is none. The second fetches a charge for that order and the
        // current channel. The progress dialog stays up until the charge arrives. A failed charge
        // request opens the failure screen; a failed order request goes to the default error
        // handling.
        showWaitingProgress();
        String couponId = selectedCoupon == null ? "" : selectedCoupon.id;
        sendRequest(
                ApiClient.getInstance().getPaymentApi().payWithChannel(4, payBill.productId, "0", couponId, "-1"),
                (Map<String, String> result) -> {//创建订单成功
                    // Stored in the field because onActivityResult needs it after PaymentActivity
                    // returns.
                    orderNo = result.get("OrderNo");
                    sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(orderNo, "" + payChannel), chargeResult -> {//获取支付对象
                        dismissProgress();
                        String charge = chargeResult.get("Charge");
                        Intent intent = new Intent(getContext(), PaymentActivity.class);
                        // The charge string goes to Ping++'s PaymentActivity under the extra key
                        // it reads, and the outcome comes back to onActivityResult with
                        // Pingpp.REQUEST_CODE_PAYMENT.
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                        startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
                    }, error -> {
                        LifePayFailureFragment.openWithCoupon(getContext(), payChannel, orderNo, payBill.payAmount, selectedCoupon, payBill.type,payBill.invoiceNotice);
                        finish();
                    });

                },
                error -> defaultRetrofitErrorHandle(error));

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results for the payment request are handled, and the outcome string is
        // read from the "pay_result" extra.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            String errorMsg = data.getExtras().getString("error_msg");
            String extraMsg = data.getExtras().getString("extra_msg");
            // A plain success goes straight to confirmation. Any other result is checked with the
            // server first, and status 3 counts as paid even when the client result says
            // otherwise.
            if ("success".equals(result)) {
                confirmPaySuccess();
            } else {
                showWaitingProgress();
                sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderNo), bean -> {
                    dismissProgress();
                    if (bean.status == 3) {
                        confirmPaySuccess();
                    } else if (TextUtils.equals("cancel", result)) {
                        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Life_Order", "取消支付");
                        LifeOrderHistoryFragment.start(getContext());
                        finish();
                    } else if (TextUtils.equals("invalid", result)) {
                        // Trace: "2" gives the second name, "3" gives the third, and "1" or any
                        // other value gives the first.
                        String type = !TextUtils.equals("1", payChannel) ? (!TextUtils.equals("2", payChannel) ? (!TextUtils.equals("3", payChannel) ? "支付宝" : "银联") : "微信") : "支付宝";
                        ToastUtil.show("您还未安装" + type, getContext());
                        LifeOrderHistoryFragment.start(getContext());
                        finish();
                    } else {
                        LifePayFailureFragment.openWithCoupon(getContext(), payChannel, orderNo, payBill.payAmount, selectedCoupon, payBill.type,payBill.invoiceNotice);
                        finish();
                    }
                }, error -> dismissProgress());
            }
        }

    }
    @Override
    public void onClick(View v) {
        // The dialog opens with the current channel preselected, and its choice returns as a
        // PayRequest event rather than a return value.
        switch (v.getId()) {
            case R.id.pay_method_layout:
                int defaultChannel = Integer.parseInt(payChannel);
                PaymentChannelDialog dialog = new PaymentChannelDialog(getContext(), defaultChannel);
                dialog.show();
                break;
            case R.id.tv_default_company:
                // The picker's choice returns as a CouponHolder event, which is handled by
                // onCouponSelected.
                LifePayVoucherFragment.launch(getContext(), couponList);
                break;

        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subscribeEvent(AdvertBeanCreator.class, event -> {
            getActivity().finish();
        });

        payBill = getArguments().getParcelable("life.pay.bill");
        subscribeEvent(CouponHolder.class, this::onCouponSelected);
        initViews(view);
        // Updates the field and the channel row; a code outside 1 to 3 changes the field but
        // leaves the icon and label as they were.
        subscribeEvent(PayRequest.class, event -> {
            payChannel = event.channel;
            if (TextUtils.equals("1", payChannel)) {
                payMethodIcon.setImageResource(R.drawable.park_pay_channel_alipay);
                payMethodText.setText(R.string.zhifubao);
            } else if (TextUtils.equals("2", payChannel)) {
                payMethodIcon.setImageResource(R.drawable.park_pay_channel_wechat);
                payMethodText.setText(R.string.wechat_pay);
            } else if (TextUtils.equals("3", payChannel)) {
                payMethodIcon.setImageResource(R.drawable.park_pay_channel_upay);
                payMethodText.setText(R.string.union_pay);
            }
        });
    }
    /**
     * Scans the full installed-package list for one package name, stopping at the first match; it
     * returns false when the list is null or has no match.
     */
    public static boolean isWeixinInstalled(Context context)
    {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                String pn = pinfo.get(i).packageName;
                if ("com.tencent.mm".equals(pn))
                {
                    return true;
                }
            }
        }
        return false;
    }
    //选择支付方式对话框
    public class PaymentChannelDialog extends Dialog implements View.OnClickListener {


        /**
         * The row currently marked as selected; it starts at the row for the channel passed in, if
         * that channel is 1 to 3.
         */
        private View selectedView = null;
        private int mChannel;

        /**
         * Builds a full-width sheet anchored to the bottom of the screen; tapping outside it
         * dismisses it.
         */
        public PaymentChannelDialog(Context context, int channel) {
            super(context, R.style.MyWidget_ActionSheet);
            mChannel = channel;
            setContentView(R.layout.dialog_payment_layout);
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            setCanceledOnTouchOutside(true);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_pay_type_uppay:
                case R.id.rl_pay_type_weixin:
                case R.id.rl_pay_type_alipay:
                    // Tapping the row that is already selected does nothing. Tapping another row
                    // moves the selection, posts that row's tag as the new channel, and dismisses
                    // the dialog. Each row's tag must therefore be a channel string that the
                    // fragment understands.
                    if (v != selectedView) {
                        if (selectedView != null) {
                            selectedView.setSelected(false);
                        }
                        selectedView = v;
                        selectedView.setSelected(true);
                        channelEvent.channel = (String) selectedView.getTag();
                        EventBus.getDefault().post(channelEvent);
                        dismiss();
                    }
                    break;
            }
        }

        /**
         * One event object is reused for every post this dialog makes.
         */
        private final PayRequest channelEvent = new PayRequest();

        View mAliPayChannelView;
        View mWeixinChannelView;
        View mUpayyChannelView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The initial selection is only marked, not posted, so opening the dialog and
            // cancelling it leaves the fragment's channel unchanged.
            super.onCreate(savedInstanceState);
            findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
            mAliPayChannelView = findViewById(R.id.rl_pay_type_alipay);
            mAliPayChannelView.setOnClickListener(this);

            mWeixinChannelView = findViewById(R.id.rl_pay_type_weixin);
            mWeixinChannelView.setOnClickListener(this);

            mUpayyChannelView = findViewById(R.id.rl_pay_type_uppay);
            mUpayyChannelView.setOnClickListener(this);

            View defaultChannel = null;
            switch (mChannel) {
                case 1:
                    defaultChannel = mAliPayChannelView;
                    break;
                case 2:
                    defaultChannel = mWeixinChannelView;
                    break;
                case 3:
                    defaultChannel = mUpayyChannelView;
                    break;
            }

            if (defaultChannel != null) {
                selectedView = defaultChannel;
                selectedView.setSelected(true);
            }
        }
    }
    //优惠券选择
    private void onCouponSelected(CouponHolder event) {
        // A null coupon from the picker means no voucher: the subtotal is hidden and pay() will
        // send an empty id. Otherwise the same summary as in showCouponList is redrawn and the id
        // is cached.
        selectedCoupon = event.getCoupon();
        if (selectedCoupon == null) {
            tv_default_company.setRightText("不使用代金券");
            payment_amount.setVisibility(View.GONE);
        } else {
            payment_amount.setVisibility(View.VISIBLE);
            tv_default_company.setRightText(" - ¥ " + String.format("%.02f", selectedCoupon.amount));
            tv_default_company.getRightTextView().setTextColor(Color.parseColor("#FF4E70"));
            amount_lifetext.setText(getBillTypeName(payBill.type) + " ¥ " + String.format("%.02f", payBill.payAmount) + " - " + "代金券" + " ¥ " + String.format("%.02f", selectedCoupon.amount));
            amount_righttext.setText("共付¥ " + String.format("%.02f", (payBill.payAmount - selectedCoupon.amount)));
            CacheManager.getDefault().putString("isSelecte", selectedCoupon.id);
        }
    }
    //获取图片
    private int getPayIconRes(int paytype) {
        // Types 1 to 3 each get their own icon; any other type falls back to the type-1 icon.
        switch (paytype) {
            case 1:
                return R.drawable.pay_water_big;
            case 2:
                return R.drawable.pay_electricity_big;
            case 3:
                return R.drawable.pay_gas_big;
        }
        return R.drawable.pay_water_big;
    }
}
