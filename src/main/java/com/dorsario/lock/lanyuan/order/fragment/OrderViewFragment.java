/*
 * Shows one booking order and runs its payment and cancellation. On view creation it reads the
 * spaceBookId argument and checks the network. It then requests the order info, and bindOrder
 * fills the header, booker, invoice, time, price and picture views from the reply; handleError
 * shows the error layout instead. When the order status is 0 the order is unpaid: a one-second
 * countdown runs against expireTime while the fragment is started, and the pay button and the
 * title-bar cancel action appear. Paying hands a server charge to the payment SDK activity, and
 * onActivityResult checks the outcome with the server; cancelling posts an order-changed event so
 * order lists can reload.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.library.util.NetworkUtils;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.payment.event.PayCancelEvent;
import com.dorsario.lock.lanyuan.event.OrderEvents;
import com.dorsario.lock.lanyuan.meeting.MeetingAppointmentDetailFragment;
import com.dorsario.lock.lanyuan.meeting.PayMeetingSuccessFragment;
import com.dorsario.lock.lanyuan.meeting.bean.MeetingListBean;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.station.fragments.StationDetailsFragment;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.tjjrj.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 订单详情页面：包含待付款
 */
public class OrderViewFragment extends BaseFragment implements View.OnClickListener,
        BackPressHandler {
    private Button refreshButton;
    private ImageView notDataImage;
    private TextView notTextView;
    //缴费状态
    private TextView stateTextView;
    //缴费图标
    private ImageView stateImage;
    /**
     * Booking id from the fragment arguments; used for every order info request and passed on to
     * the payment success screen.
     */
    private String spaceBookId;
    //公司名
    private TextView mCompanyName;
    //用户名
    private TextView mUserName;
    private LinearLayout errorLayout;
    private LinearLayout webErrorLayout;
    /**
     * Visitor API client set in onViewCreated; serves order info, cancellation and the space
     * lookups in onClick.
     */
    private SpaceBookService orderService;
    //订单号
    private TextView mOrderNumber;
    //电话
    private TextView userPhoneView;
    //开票类型
    private TextView invoiceTypeView;
    //创建时间
    private TextView creationTimeView;
    //支付时间
    private TextView paymentTimeView;
    //会议室名字
    private TextView projectNameView;
    //会议室地点
    private TextView spacePositionView;
    private TextView spaceNameView;
    private ImageView picImage;
    //会议时间
    private CommonListItemView spaceTimeItem;
    //数量
    private CommonListItemView spaceNumberItem;
    //会议室费用
    private CommonListItemView spaceMoneyItem;
    //订单详细信息
    private OrderDetailsBean orderDetails;
    //待付款订单倒计时
    private TextView countdownView;
    /**
     * Current countdown ticker; startCountdown replaces it and stopCountdown ends it.
     */
    private Subscription countdownSubscription;
    /**
     * Deadline in seconds, compared each tick against ApiResponse.currentTimeMillis() / 1000.
     */
    private int expireTime;
    /**
     * Set by bindOrder for status 0 and read in onStart, so the countdown resumes after the
     * fragment has been stopped.
     */
    private boolean unpaid = false;
    //发票抬头
    private CommonListItemView officeNameItem;
    //专票：纳税人识别号
    private CommonListItemView identifyNumberItem;
    //专票：注册地址
    private CommonListItemView registeredAddressItem;
    //专票：电话
    private CommonListItemView registeredPhoneItem;
    //专票：开户银行
    private CommonListItemView openingBankItem;
    //专票：开户账号
    private CommonListItemView bankAccountItem;
    //发票内容
    private CommonListItemView invoiceContentItem;
    private HaloButton payButton;
    private LinearLayout invoiceContentLayout;
    private TextView titleTextView;
    private ImageView arrowImage;
    private RelativeLayout invoiceInfoLayout;
    /**
     * Whether the invoice detail rows are shown; flipped on each tap of the invoice header.
     */
    private boolean invoiceExpanded = false;
    private View loadingView;
    /**
     * Divider views around the invoice block; all three are hidden when the order carries no
     * invoice type.
     */
    private View invoiceTopView, invoiceMiddleView, invoiceBottomView;
    /**
     * Title-bar "cancel order" action; hidden until bindOrder sees an unpaid order.
     */
    private View titleRightTipView;

    /**
     * Starts the per-second countdown that drives onCountdownTick.
     */
    private void startCountdown() {
        // Ending any earlier ticker first means repeated calls from bindOrder and onStart never
        // leave two tickers updating the same views.
        stopCountdown();
        // Initial delay 0 makes the first tick fire at once. Ticks are produced on the IO
        // scheduler but observed on the main thread because the handler touches views; errors are
        // only logged.
        countdownSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS, AppSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(tick -> OrderViewFragment.this.onCountdownTick(tick),
                        e -> LogUtil.w("OrderDetailsFragment", "", e));
    }

    /**
     * Safe to call with no ticker or an already ended one; the field keeps the ended subscription.
     */
    private void stopCountdown() {
        if (null != countdownSubscription && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
    }

    /**
     * Tells the server the client-side payment succeeded, then leaves this screen for the success
     * screen.
     */
    private void handlePaySuccess() {
        showWaitingProgress(null);
        // The order number comes from orderDetails, so this only runs after an order has been
        // bound.
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderDetails.orderNo),
                r -> {
                    ToastUtil.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    // The amount string is parsed as a double for the success screen; request code
                    // 102 is the one onActivityResult answers by finishing with RESULT_OK.
                    PayMeetingSuccessFragment.startForResult(OrderViewFragment.this, Double
                                    .parseDouble(orderDetails.amount),
                            102, spaceBookId, orderDetails
                                    .type, true);
                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                            "Click_Space_payment", "成功");
                    // This activity is finished right after the success screen is started.
                    getActivity().finish();
                },
                throwable -> {
                    // If the confirmation call fails, only the toast and progress are handled and
                    // the screen stays open.
                    ToastUtil.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                }
        );
    }

    /**
     * Opens this screen for a result; the bundle key must match the one onViewCreated reads, and
     * the result goes back to the given fragment with the given request code.
     */
    public static void launchForResult(Fragment fragment, String spaceBookId, int code) {
        Bundle data = new Bundle();
        data.putString("spaceBookId", spaceBookId);
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(), fragment.getString
                (R.string.order_details), data, OrderViewFragment.class), code);
    }

    /**
     * Fills every view from the loaded order. Called from both the initial load and the refresh
     * button.
     */
    private void bindOrder(OrderDetailsBean bookInfo) {
        // Clears loading, error and refresh views, since a previous attempt may have shown them.
        dismissProgress();
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        webErrorLayout.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        orderDetails = bookInfo;

        //订单状态
        switch (orderDetails.status) {
            // Status 3 shows the paid icon and text. Statuses other than 3, 0 and 2 match no case,
            // and the header stays as laid out.
            case 3:
                unpaid = false;
                stateImage.setImageResource(R.drawable.oder_state_yes);
                stateTextView.setText(getString(R.string.oder_state_yes));
                countdownView.setVisibility(View.GONE);
                break;
            // Status 0 is the unpaid case: the flag lets onStart restart the ticker, the pay
            // button and cancel action appear, and the payment time row is hidden.
            case 0:
                unpaid = true;
                startCountdown();
                stateImage.setImageResource(R.drawable.oder_state_no);
                stateTextView.setText(getString(R.string.oder_state_no));
                payButton.setVisibility(View.VISIBLE);
                titleRightTipView.setVisibility(View.VISIBLE);
                paymentTimeView.setVisibility(View.GONE);
                break;
            // Status 2 shows the canceled state and hides both the countdown and the payment time.
            case 2:
                unpaid = false;
                stateImage.setImageResource(R.drawable.oder_state_canceled);
                stateTextView.setText(getString(R.string.oder_state_canceled));
                countdownView.setVisibility(View.GONE);
                paymentTimeView.setVisibility(View.GONE);
        }

        //订单人：个人或公司
        if (orderDetails.bookerType == 0) {
            // Booker type 0 hides the company line and uses the order_name_s label; any other type
            // shows the company and uses order_name_m. Null names become "" so the format never
            // prints "null".
            mCompanyName.setVisibility(View.GONE);
            mUserName.setText(String.format(getString(R.string.order_name_s), null !=
                    orderDetails.userName ?
                    orderDetails.userName : ""));
        } else {
            mCompanyName.setVisibility(View.VISIBLE);
            mCompanyName.setText(String.format(getString(R.string.company_name), null !=
                    orderDetails.companyName ?
                    orderDetails.companyName : ""));
            mUserName.setText(String.format(getString(R.string.order_name_m), null !=
                    orderDetails.userName ?
                    orderDetails.userName : ""));
        }
        //订单人电话
        userPhoneView.setText(String.format(getString(R.string.telephone_number), bookInfo
                .bookerPhone));

        // With neither invoice field set, the whole invoice block is hidden and gets no click
        // listener. The listener is only attached here, so the invoice toggle in onClick can only
        // run once an order is bound.
        if (TextUtils.isEmpty(bookInfo.itype)&&TextUtils.isEmpty(bookInfo.invoiceType)) {
            invoiceInfoLayout.setVisibility(View.GONE);
            invoiceTopView.setVisibility(View.GONE);
            invoiceBottomView.setVisibility(View.GONE);
            invoiceMiddleView.setVisibility(View.GONE);
        } else {
            invoiceInfoLayout.setOnClickListener(this);
            // Null is mapped to "" because switching on a null String throws NullPointerException.
            // Values other than "0" and "1" leave the type label as laid out.
            switch (bookInfo.itype != null ? bookInfo.itype : "") {
                case "0":
                    invoiceTypeView.setText(getString(R.string.invoice_ordinary));
                    break;
                case "1":
                    invoiceTypeView.setText(getString(R.string.invoice_special));
                    break;
            }
            // Invoice type "0" shows the personal-title string; "1" shows the order's own invoice
            // title.
            switch (bookInfo.invoiceType != null ? bookInfo.invoiceType : "") {
                //普票：人名
                case "0":
                    officeNameItem.setRightText(getString(R.string
                            .invoice_personal));
                    break;
                //专票：企业名
                case "1":
                    officeNameItem.setRightText(bookInfo
                            .invoiceTitle);
                    break;
            }
        }

        //订单时间
        if (bookInfo.type != 2) {
            // Server times are in seconds and are multiplied into milliseconds, e.g. 3600 becomes
            // 3600000; 1000L keeps the product in long arithmetic. Type 2 orders, also the meeting
            // branch in onClick, use the meeting start and end formatters, while other types use
            // the station formatter for both ends.
            spaceTimeItem.setRightText(DateUtils.formatStationTime(bookInfo
                    .startTime * 1000L) + "-" + DateUtils.formatStationTime(bookInfo
                    .endTime * 1000L));
        } else {
            spaceTimeItem.setRightText(DateUtils.formatMeetingStartTime(bookInfo.startTime * 1000L) + "-" +
                    DateUtils.formatMeetingEndTime(bookInfo.endTime * 1000L));
        }

        projectNameView.setText(orderDetails.name);
        mOrderNumber.setText(getString(R.string.space_order_number) + bookInfo.orderNo);
        creationTimeView.setText(getString(R.string.space_create_time) + DateUtils.formatFullTime
                (bookInfo.createTime * 1000L));
        // The payment time is formatted even for unpaid or canceled orders, where the row is
        // hidden.
        paymentTimeView.setText(getString(R.string.space_payment_time) + DateUtils.formatFullTime
                (bookInfo.payTime * 1000L));
        //会议室地址
        spaceNameView.setText(String.format(getString(R.string.address_name), orderDetails
                .getAddress()));
        //楼层
        spacePositionView.setText(orderDetails.getBuilding(getContext()));
        //数量与费用
        spaceNumberItem.setRightText(bookInfo.count);
        float temp_total;
        // The amount arrives as a string. A non-numeric value makes Float.valueOf throw
        // NumberFormatException.
        temp_total = Float.valueOf(orderDetails.amount);
        // Two decimals in the default locale, e.g. "12.5" becomes "¥ 12.50".
        spaceMoneyItem.setRightText("¥ " + String.format(Locale.getDefault(),
                "%.02f", temp_total));

        //专票：纳税人识别号
        identifyNumberItem.setRightText(bookInfo
                .taxPlayerCode);
        //专票：地址
        registeredAddressItem.setRightText(bookInfo
                .address);
        //专票：单位电话
        registeredPhoneItem.setRightText(bookInfo
                .phoneNumber);
        //专票：开户银行
        openingBankItem.setRightText(bookInfo
                .bankName);
        //专票：开户账号
        bankAccountItem.setRightText(bookInfo
                .bankAccount);
        //发票内容
        invoiceContentItem.setRightText(bookInfo
                .content);

        // Uses the first photo when the list has any, otherwise the list picture; a null URL falls
        // to the error placeholder.
        String pic_url = null;
        if (orderDetails.mPhoto != null && orderDetails.mPhoto.size() > 0) {
            pic_url = orderDetails.mPhoto.get(0);
        } else {
            pic_url = orderDetails.listPicture;
        }
        // Corner radius comes from the 10dp dimension. The same placeholder serves both loading
        // and failure, and the transformation uses margin 0.
        int news_radius = getResources().getDimensionPixelOffset(R.dimen.length_10dp);
        Glide.with(getContext())
                .load(pic_url)
                .placeholder(R.drawable.place_holder_16_9)
                .error(R.drawable.place_holder_16_9)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(), news_radius, 0))
                .into(picImage);
        // Stored last; onCountdownTick reads this field on each tick rather than capturing it.
        this.expireTime = bookInfo.expireTime;
    }

    /**
     * %02d pads both parts, e.g. minute 2 and second 5 give "剩余02分05秒自动关闭订单".
     */
    private Spanned formatCountdown(int minute, int second) {
        return Html.fromHtml(String.format("剩余%02d分%02d秒自动关闭订单", minute, second));
    }

    /**
     * Shows the error layout with the server's message when the failure is a TaskException,
     * otherwise a generic network message. The base handler then also runs.
     */
    private void handleError(Throwable t) {
        dismissProgress();
        errorLayout.setVisibility(View.VISIBLE);
        if (t instanceof TaskException) {
            TaskException apiException = (TaskException) t;
            notTextView.setText(apiException.desc);
        } else {
            notTextView.setText(getString(R.string.current_network_exception_please_wait));
        }
        super.defaultRetrofitErrorHandle(t);
    }

    /**
     * Asks the server for a payment charge for the bound order and opens the payment activity with
     * it.
     */
    private void pay() {
        showWaitingProgress();
        sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment
                        (orderDetails.orderNo, "1"),
                r -> {
                    dismissProgress();
                    // The reply is read as a map, and its "Charge" entry is handed on unchanged.
                    String Charge = r.get("Charge");
                    Intent intent = new Intent(getContext(), PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", Charge);
                    // Request code 101 is the one onActivityResult reads the payment outcome for.
                    startActivityForResult(intent, 101);
                },
                e -> defaultRetrofitErrorHandle(e));
    }

    /**
     * Same argument key as launchForResult, but starts a plain activity with no result back.
     */
    public static void launch(Context context, String bookId) {
        Bundle data = new Bundle();
        data.putString("spaceBookId", bookId);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.order_details), data, OrderViewFragment.class));
    }

    /**
     * Confirms abandoning the order, then cancels it on the server.
     */
    private void showDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("确定放弃订单?");
        dialog.setOkButtonDismissing(R.string.ok, v -> {
            //待付款订单取消
            sendRequest(orderService.cancelOrder(orderDetails.orderNo),
                    r -> {
                        ToastUtil.show("取消成功", getContext());
                        // PendingPaymentFragment listens for this event and reloads its list.
                        EventBus.getDefault().post(new OrderEvents.OrderChangedEvent());
                        // Mirrors the status 2 layout from bindOrder without reloading the order.
                        stateImage.setImageResource(R.drawable.oder_state_canceled);
                        stateTextView.setText(getString(R.string.oder_state_canceled));
                        countdownView.setVisibility(View.GONE);
                        payButton.setVisibility(View.GONE);
                        titleRightTipView.setVisibility(View.GONE);
                        // The dialog is dismissed here on success; on failure handleError shows
                        // the error layout.
                        dialog.dismiss();
                    },
                    e -> handleError(e)
            );
        });
        dialog.setCancelButton(R.string.cancel, v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The tick value is unused; each tick recomputes the remaining seconds from expireTime and the
     * current time.
     */
    private void onCountdownTick(Long tick) {
        int countdown = (int) (expireTime - ApiResponse.currentTimeMillis() / 1000L);
        //倒计时结束后订单自动取消
        if (countdown > 0) {
            // Splits seconds into minutes and seconds, e.g. 125 gives minute 2 and second 125 -
            // 120 = 5.
            int minute = countdown / 60;
            countdownView.setText(formatCountdown(minute, countdown - 60 * minute));
        } else {
            // At zero or below, only the local views switch to canceled and the pay and cancel
            // actions hide; no server call is made here.
            stateImage.setImageResource(R.drawable.oder_state_canceled);
            stateTextView.setText(getString(R.string.oder_state_canceled));
            countdownView.setText("订单已自动取消");
            payButton.setVisibility(View.GONE);
            titleRightTipView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Same steps as the title-bar back button: notify listeners, return RESULT_OK to the
        // caller, and finish.
        EventBus.getDefault().post(new OrderEvents.OrderDetailClosedEvent());
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be present, as set by launch or launchForResult; the loading in
        // initViews depends on this id.
        spaceBookId = getArguments().getString("spaceBookId");
        orderService = ApiClient.getInstance().getVisitorApi();
        initViews(view);
    }

    /**
     * Binds all views, sets up the title bar, and starts the first load.
     */
    public void initViews(View view) {
        // Progress is shown until bindOrder or handleError dismisses it.
        showWaitingProgress();
        countdownView = (TextView) view.findViewById(R.id.countdown);
        view.findViewById(R.id.right_iv).setVisibility(View.GONE);
        view.findViewById(R.id.detail_layout).setOnClickListener(this);
        // The cancel-order action is hidden here and only shown by bindOrder for unpaid orders;
        // clicks on it are routed to this fragment's onClick.
        titleRightTipView = View.inflate(getActivity(), R.layout.title_bar_txt_right_tip, null);
        titleTextView = (TextView) titleRightTipView.findViewById(R.id.title_bar_tv);
        titleTextView.setText("取消订单");
        titleRightTipView.setVisibility(View.GONE);
        getTitleBar().setRightCustomView(titleRightTipView, this);
        // Back in the title bar behaves like handleBackPress.
        getTitleBar().setLeftButton(R.drawable.user_house_back, v -> {
            EventBus.getDefault().post(new OrderEvents.OrderDetailClosedEvent());
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        });
        stateTextView = (TextView) view.findViewById(R.id.oder_tv_state);
        stateImage = (ImageView) view.findViewById(R.id.oder_iv_state);
        mCompanyName = (TextView) view.findViewById(R.id.company_name);
        mUserName = (TextView) view.findViewById(R.id.user_name);
        userPhoneView = (TextView) view.findViewById(R.id.user_phone);
        invoiceTypeView = (TextView) view.findViewById(R.id.invoice_type);
        mOrderNumber = (TextView) view.findViewById(R.id.order_number);
        creationTimeView = (TextView) view.findViewById(R.id.creation_time);
        paymentTimeView = (TextView) view.findViewById(R.id.payment_time);
        spaceNameView = (TextView) view.findViewById(R.id.space_name);
        spacePositionView = (TextView) view.findViewById(R.id.space_position);
        picImage = (ImageView) view.findViewById(R.id.iv_pic);
        projectNameView = (TextView) view.findViewById(R.id.project_name);
        spaceNumberItem = (CommonListItemView) view.findViewById(R.id.space_number);
        spaceTimeItem = (CommonListItemView) view.findViewById(R.id.space_time);
        spaceMoneyItem = (CommonListItemView) view.findViewById(R.id.space_money);
        officeNameItem = (CommonListItemView) view.findViewById(R.id.office_name);
        identifyNumberItem = (CommonListItemView) view.findViewById(R.id
                .identify_number);
        registeredAddressItem = (CommonListItemView) view.findViewById(R.id
                .registered_address);
        registeredPhoneItem = (CommonListItemView) view.findViewById(R.id
                .registered_phone);
        openingBankItem = (CommonListItemView) view.findViewById(R.id.opening_bank);
        bankAccountItem = (CommonListItemView) view.findViewById(R.id.bank_account);
        invoiceContentItem = (CommonListItemView) view.findViewById(R.id.invoice_content);
        errorLayout = (LinearLayout) view.findViewById(R.id.layout_error);
        webErrorLayout = (LinearLayout) view.findViewById(R.id.web_error_text);
        notTextView = (TextView) view.findViewById(R.id.tv_not_text);
        refreshButton = (Button) view.findViewById(R.id.refresh);
        view.findViewById(R.id.network_settings).setOnClickListener(this);
        notDataImage = (ImageView) view.findViewById(R.id.iv_not_data);
        refreshButton.setOnClickListener(this);

        payButton = (HaloButton) view.findViewById(R.id.btn_to_pay);
        payButton.setOnClickListener(this);
        invoiceContentLayout = (LinearLayout) view.findViewById(R.id.layout_invoice_content);
        arrowImage = (ImageView) view.findViewById(R.id.arrow_img);
        invoiceInfoLayout = (RelativeLayout) view.findViewById(R.id.rl_invoice_information);
        loadingView = view.findViewById(R.id.loading_view);
        // The loading view stays visible until bindOrder hides it.
        loadingView.setVisibility(View.VISIBLE);
        invoiceTopView = view.findViewById(R.id.invoice_shang);
        invoiceMiddleView = view.findViewById(R.id.invoice_zhong);
        invoiceBottomView = view.findViewById(R.id.invoice_xia);
        // The lower invoice divider starts hidden and is shown only when the invoice block is
        // expanded.
        invoiceBottomView.setVisibility(View.GONE);
        // Offline, no request is made; the error layout, refresh button and no-network image are
        // shown instead.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            dismissProgress();
            errorLayout.setVisibility(View.VISIBLE);
            webErrorLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
            notDataImage.setImageResource(R.drawable.life_pay_not_network);
        } else {
            sendRequest(orderService.getOrderInfo(spaceBookId),
                    r -> bindOrder(r),
                    e -> handleError(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, including a payment screen closed that way.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Payment activity result: a "success" outcome goes straight to handlePaySuccess, and
            // any other outcome is checked with the server first.
            case 101:
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");
                if ("success".equals(result)) {
                    handlePaySuccess();
                } else {
                    // The server may still report the order as paid, so its status decides rather
                    // than the client result.
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult
                                    (orderDetails.orderNo),
                            r -> {
                                dismissProgress();
                                // Status 3 is the same value bindOrder shows as paid.
                                if (r.status == 3) {
                                    handlePaySuccess();
                                } else {
                                    // Only a "cancel" outcome gives feedback; other unpaid
                                    // outcomes just dismiss the progress.
                                    if (TextUtils.equals("cancel", result)) {
                                        EventBus.getDefault().post(new PayCancelEvent());
                                        StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                                                "Click_Space_payment", "失败");
                                        ToastUtil.show("支付已取消", getContext());
                                    }
                                }

                            },
                            throwable2 -> {
                                // If the status check itself fails, a "cancel" outcome is still
                                // reported the same way.
                                dismissProgress();
                                if (TextUtils.equals("cancel", result)) {
                                    EventBus.getDefault().post(new PayCancelEvent());
                                    StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                                            "Click_Space_payment", "失败");
                                    ToastUtil.show("支付已取消", getContext());
                                }
                            }
                            );
                }
                break;
            // The success screen returned: pass RESULT_OK up to the caller and close.
            case 102:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start no order is bound and the flag is false, so bindOrder starts the
        // ticker; later starts resume it.
        if (unpaid) {
            startCountdown();
        }
    }

    @Override
    public void onStop() {
        // Stops the ticker so views are not updated while the fragment is not started.
        stopCountdown();
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Repeats the initial load, including the offline check.
            case R.id.refresh:
                showWaitingProgress();
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    dismissProgress();
                    errorLayout.setVisibility(View.VISIBLE);
                    webErrorLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    notDataImage.setImageResource(R.drawable.life_pay_not_network);
                } else {
                    sendRequest(orderService.getOrderInfo(spaceBookId),
                            r -> {
                                bindOrder(r);
                            },
                            e -> handleError(e)
                    );
                }
                break;
            case R.id.network_settings:
                Intent intent = null;
                // On SDK levels above 10 the generic settings action is used; older levels target
                // the settings component directly.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings",
                            "com.android.settings.Settings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                getContext().startActivity(intent);
                break;
            case R.id.detail_layout:
                // Taps before an order is bound are ignored.
                if (orderDetails == null) {
                    break;
                }
                // Type 2 chains two requests, space info and then the space list with 0L, and
                // opens the meeting detail only when both succeed.
                if (orderDetails.type == 2) {
                    sendRequest(orderService.getSpaceInfo(orderDetails.spaceId), bean ->
                    sendRequest(orderService.getSpaceNum(orderDetails.spaceId, 0L), list -> MeetingAppointmentDetailFragment.launch(getContext(), bean,
                            list, orderDetails.spaceId, true), e -> defaultRetrofitErrorHandle(e)),
                            e -> defaultRetrofitErrorHandle(e));
                } else {
                    // Other types open the station details with a bean holding only the space id
                    // and the type as a string.
                    MeetingListBean bean = new MeetingListBean();
                    bean.mId = orderDetails.spaceId;
                    bean.mType = orderDetails.type + "";
                    StationDetailsFragment.openStationDetails(this, bean, true);

                }
                break;
            case R.id.btn_to_pay:
                pay();
                break;
            case R.id.right_title_bar:
                showDialog();
                break;
            case R.id.rl_invoice_information:
                // Collapsing hides the content layout, title row, bottom divider and content row,
                // and turns the arrow down.
                if (invoiceExpanded) {
                    invoiceExpanded = false;
                    invoiceContentLayout.setVisibility(View.GONE);
                    officeNameItem.setVisibility(View.GONE);
                    invoiceBottomView.setVisibility(View.GONE);
                    invoiceContentItem.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_bottom);
                } else {
                    invoiceExpanded = true;
                    // On expand, the taxpayer id row shows only for invoice type "1".
                    switch (orderDetails.invoiceType != null ? orderDetails.invoiceType : "") {
                        case "0":
                            identifyNumberItem.setVisibility(View.GONE);
                            break;
                        case "1":
                            identifyNumberItem.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The special-invoice block shows only for itype "1"; other values leave its
                    // visibility as it was.
                    switch (orderDetails.itype != null ? orderDetails.itype : "") {
                        case "0":
                            invoiceContentLayout.setVisibility(View.GONE);
                            break;
                        case "1":
                            invoiceContentLayout.setVisibility(View.VISIBLE);
                            break;
                    }
                    officeNameItem.setVisibility(View.VISIBLE);
                    invoiceBottomView.setVisibility(View.VISIBLE);
                    invoiceContentItem.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_top);
                }

                break;
            default:
                break;

        }
    }
}
