/*
 * Shows a confirmation screen for a space or meeting-room booking passed in as an OrderDetailsBean
 * and runs its payment. onViewCreated reads the bean and binds it to the views. The invoice and
 * change-booker screens return through onActivityResult and write their edits back into
 * orderDetails. Submit calls getProductId, then handleProductId stores productId and orderNo and
 * opens the payment dialog. Its PayRequest event drives startPayment, which launches
 * PaymentActivity, and request code 101 leads to onPaySuccess or handlePayResult. productId,
 * orderNo and mChannel are shared across these async steps, so startPayment depends on
 * handleProductId having run first.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pingplusplus.android.PaymentActivity;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.pay.PayDetailDialog;
import com.dorsario.lock.community.pay.PayRequest;
import com.dorsario.lock.l.a.PaymentOrderChangedEvent;
import com.dorsario.lock.lanyuan.ReserveFragment;
import com.dorsario.lock.lanyuan.meeting.PayMeetingSuccessFragment;
import com.dorsario.lock.lanyuan.meeting.bean.ProductIdBean;
import com.dorsario.lock.lanyuan.order.bean.OrderDetailsBean;
import com.dorsario.lock.lanyuan.station.been.ScheduledPartyBean;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.lock.network.service.SpaceBookService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Fragment hosted by TitleBarFragmentActivity. It is its own click listener for the submit button,
 * the invoice row, the change-booker row and the left title-bar button.
 */
public class OrderDetailsFragment extends BaseFragment implements View.OnClickListener {

    private TextView mUserName;
    private TextView mAmount, mCompanyName,
            projectName, userPhone, mOrderNumber, creationTime, paymentTime, spaceName,
            countdown;

    private CommonListItemView spaceNumber, spaceMoney, officeName, identifyNumber, registeredAddress, registeredPhone, openingBank, bankAccount, invoiceContent, spaceTime;

    private TextView invoiceTypeView;

    private ImageView picture, arrowImage;
    private LinearLayout submitLayout;

    /**
     * Set from the "OrderNo" key of the pay response in handleProductId and sent by
     * continuePayment, checkPayResult and clientPaySuccess, so it stays null until a submit's pay
     * request has succeeded.
     */
    private String orderNo;

    /**
     * Read from the arguments in onViewCreated. The invoice result (100) and booker result (104)
     * mutate it in place, so the next getProductId sends the edited values.
     */
    private OrderDetailsBean orderDetails;

    /**
     * Last invoice chosen in InvoiceFragment; it is handed back to InvoiceFragment on the next
     * open so earlier input reappears, and is null until the first OK result.
     */
    private OrderDetailsBean invoiceBean = null;

    /**
     * Filled by handleProductId and later passed to the payment dialog, OrderViewFragment and
     * PayMeetingSuccessFragment.
     */
    private String productId;

    private TextView spacePosition;

    private PaymentApi paymentApi;
    /**
     * Channel code of the latest PayRequest, kept so handlePayResult can name the missing payment
     * app in the "invalid" case.
     */
    private String mChannel;

    /**
     * Runs after the pay request succeeds and closes the waiting progress that getProductId
     * opened. The channel the user picks in PayDetailDialog comes back as a PayRequest event
     * subscribed in onViewCreated. Outside taps are turned off so a stray touch does not drop the
     * dialog mid-payment.
     */
    public void showPaymentDialog(String productId) {
        dismissProgress();
        PayDetailDialog mPayDetailDialog = new PayDetailDialog(getContext(), true, productId, orderDetails.amount, 5);
        mPayDetailDialog.show();
        mPayDetailDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The progress shown here stays up through handleProductId's pay request until
     * showPaymentDialog or an error handler dismisses it. Every booking and invoice field of
     * orderDetails is sent positionally, with endTime placed before startTime as the call stands.
     */
    private void getProductId() {
        showWaitingProgress();
        SpaceBookService service = ApiClient.getInstance().getVisitorApi();
        sendRequest(service.getProductId(orderDetails.amount, orderDetails.bookerInfoId,
                orderDetails.count, orderDetails.type, orderDetails.endTime, orderDetails.startTime, orderDetails.spaceId,
                orderDetails.itype, orderDetails.invoiceType, orderDetails.invoiceTitle, orderDetails.merchantId, orderDetails.address,
                orderDetails.taxPlayerCode, orderDetails.phoneNumber, orderDetails.bankName, orderDetails.bankAccount),
                this::handleProductId, this::defaultRetrofitErrorHandle);
    }

    /**
     * Abandon-order prompt used by the title-bar back listener, the hardware back key and the left
     * title-bar click. OK closes the dialog and then calls the activity's onBackPressed; Cancel
     * only closes it.
     */
    private void showDialog() {
        final CommonDialog commonDialog = new CommonDialog(getContext());
        commonDialog.setTitle("温馨提示");
        commonDialog.setMessage("确定放弃订单?");
        commonDialog.setOkButtonDismissing(R.string.meet_give_up, v -> {
            commonDialog.dismiss();
            getActivity().onBackPressed();
        });
        commonDialog.setCancelButton(R.string.cancel, v -> commonDialog.dismiss());
        commonDialog.show();
    }



    /**
     * Called from onViewCreated after orderDetails is read, because the closing bindDetails call
     * dereferences it. It hides the status row, countdown, invoice layouts and "invoice_zhong"
     * view and shows the submit area.
     */
    public void initViews(View v) {
        countdown = v.findViewById(R.id.countdown);

        v.findViewById(R.id.btn_submit).setOnClickListener(this);

        // Routes the title-bar back action to the abandon prompt.
        getTitleBar().setOnBackClickListener(() -> {
            showDialog();
            return false;
        });


        v.findViewById(R.id.rl_status).setVisibility(View.GONE);
        countdown.setVisibility(View.GONE);
        v.findViewById(R.id.ll_btnSub).setVisibility(View.VISIBLE);

        v.findViewById(R.id.invoice_layout).setVisibility(View.GONE);

        submitLayout = v.findViewById(R.id.ll_submit);

        mAmount = v.findViewById(R.id.tv_amount);

        submitLayout.setVisibility(View.VISIBLE);

        v.findViewById(R.id.rl_status).setVisibility(View.GONE);
        countdown.setVisibility(View.GONE);
        v.findViewById(R.id.ll_btnSub).setVisibility(View.VISIBLE);
        v.findViewById(R.id.invoice_layout).setVisibility(View.GONE);

        mCompanyName = v.findViewById(R.id.company_name);                   //企业名称
        projectName = v.findViewById(R.id.project_name);
        mUserName = v.findViewById(R.id.user_name);                      //用户名字
        userPhone = v.findViewById(R.id.user_phone);                        //用户电话号码
        mOrderNumber = v.findViewById(R.id.order_number);                        //订单编号
        creationTime = v.findViewById(R.id.creation_time);                  //用户创建订单时间
        paymentTime = v.findViewById(R.id.payment_time);                  //用户付款时间
        spaceName = v.findViewById(R.id.space_name);                        //预约空间名字

        spacePosition = v.findViewById(R.id.space_position);                  //预约空间位置

        invoiceTypeView = v.findViewById(R.id.invoice_type);                  //发票类型

        picture = v.findViewById(R.id.iv_pic);
        spaceNumber = v.findViewById(R.id.space_number);                   //预约空间个数
        spaceTime = v.findViewById(R.id.space_time);                       //预约空间时间
        spaceMoney = v.findViewById(R.id.space_money);                      //预约空间费用
        officeName = v.findViewById(R.id.office_name);                      //单位全称或个人名称
        identifyNumber = v.findViewById(R.id.identify_number);              //纳税人识别号
        registeredAddress = v.findViewById(R.id.registered_address);        //注册地址
        registeredPhone = v.findViewById(R.id.registered_phone);            //注册电话
        openingBank = v.findViewById(R.id.opening_bank);                    //开户银行
        bankAccount = v.findViewById(R.id.bank_account);                    //银行账户
        invoiceContent = v.findViewById(R.id.invoice_content);              //发票内容
        arrowImage = v.findViewById(R.id.arrow_img);

        v.findViewById(R.id.rl_invoice_information).setOnClickListener(this);
        v.findViewById(R.id.ll_change_reserve).setOnClickListener(this);
        v.findViewById(R.id.invoice_zhong).setVisibility(View.GONE);

        bindDetails();
    }

    /**
     * Fills every view from orderDetails and expects it to be non-null.
     */
    private void bindDetails() {
        arrowImage.setImageResource(R.drawable.ic_arrow_right);

        // bookerType 0 hides the company line and uses the single-name format. Any other value
        // shows the company with the multi-name format.
        if (orderDetails.bookerType == 0) {     //个人
            mCompanyName.setVisibility(View.GONE);
            mUserName.setText(String.format(getString(R.string.order_name_s), orderDetails.userName));

        } else {        //政企

            mCompanyName.setVisibility(View.VISIBLE);
            mCompanyName.setText(String.format(getString(R.string.company_name), orderDetails.companyName));

            mUserName.setText(String.format(getString(R.string.order_name_m), orderDetails.userName));

        }

        userPhone.setText(String.format(getString(R.string.telephone_number), orderDetails.bookerPhone));

        // Times are stored in seconds and scaled to milliseconds; for example 3600 becomes
        // 3,600,000. Type 2 uses the meeting start/end formatters, and every other type uses the
        // range formatter for both ends.
        if (orderDetails.type != 2) {
            spaceTime.setRightText(DateUtils.formatRangeTime(orderDetails.startTime * 1000L) + "-" + DateUtils.formatRangeTime(orderDetails.endTime * 1000L));

        } else {
            spaceTime.setRightText(DateUtils.formatMeetingStartTime(orderDetails.startTime * 1000L) + "-" + DateUtils.formatMeetingEndTime(orderDetails.endTime * 1000L));
        }

        projectName.setText(orderDetails.name);
        mOrderNumber.setText(getString(R.string.space_order_number) + orderDetails.orderNo);

        creationTime.setText(getString(R.string.space_create_time) + DateUtils.formatOrderTime(orderDetails.createTime * 1000L));

        paymentTime.setText(getString(R.string.space_payment_time) + DateUtils.formatOrderTime(orderDetails.payTime * 1000L));

        spaceName.setText(String.format(getString(R.string.address_name), orderDetails.getAddress()));

        spacePosition.setText(orderDetails.getBuilding(getContext()));

        spaceNumber.setRightText(orderDetails.count);

        // amount is a numeric string, and a non-numeric value throws NumberFormatException here.
        // For example "12.5" shows as "¥ 12.50", and with Locale.getDefault() the decimal
        // separator follows the device locale.
        float amount1 = Float.valueOf(orderDetails.amount).floatValue();
        spaceMoney.setRightText("¥ " + String.format(Locale.getDefault(), "%.02f", amount1));

        officeName.setRightText(orderDetails.invoiceTitle);

        identifyNumber.setRightText(orderDetails.taxPlayerCode);

        registeredAddress.setRightText(orderDetails.address);

        registeredPhone.setRightText(orderDetails.phoneNumber);

        openingBank.setRightText(orderDetails.bankName);

        bankAccount.setRightText(orderDetails.bankAccount);

        int radius = getResources().getDimensionPixelOffset(R.dimen.length_10dp);
        List<String> pictures = orderDetails.mPhoto;
        // The first entry of mPhoto wins when the list is non-null and non-empty. Otherwise
        // listPicture is used.
        String picUrl = pictures != null && pictures.size() > 0 ? pictures.get(0) : orderDetails.listPicture;

        DrawableRequestBuilder<String> requestBuilder = Glide.with(getContext()).
                load(picUrl);

        requestBuilder.placeholder(R.drawable.place_holder_16_9);

        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Rounds all corners with a 10dp radius converted to pixels and zero margin, using Glide's
        // shared bitmap pool.
        requestBuilder.bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(), radius, 0));

        requestBuilder.into(picture);

        // Repeats the amount formatting for the bottom total beside the submit button.
        float amount = Float.valueOf(orderDetails.amount).floatValue();
        mAmount.setText("¥ " + String.format(Locale.getDefault(), "%.02f", amount));
    }

    /**
     * Stores the bean under "order_details_bean", the same key onViewCreated reads, and starts a
     * TitleBarFragmentActivity hosting this fragment.
     */
    public static void launch(Context context, OrderDetailsBean orderDetails) {
        Bundle args = new Bundle();
        args.putParcelable("order_details_bean", orderDetails);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "确认订单", args, OrderDetailsFragment.class));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_details, container, false);
    }


    /**
     * Returning true consumes the back key so the prompt decides whether to leave. Other keys
     * return false and are not handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog();
            return true;
        }
        return false;
    }

    /**
     * The arguments must be read before initViews, since bindDetails reads orderDetails. Each
     * PayRequest event posted while subscribed starts a separate payment attempt.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatsReporter.reportEvent(TerminusApplication.getInstance(), "View_Confirm_order");
        orderDetails = getArguments().getParcelable("order_details_bean");
        initViews(view);

        subscribeEvent(PayRequest.class, payRequest -> {
            startPayment(payRequest);
        });
    }

    //用来打开一个付款窗口
    private void startPayment(PayRequest payRequest) {
        // Saves the channel before the request so handlePayResult can read it later.
        // continuePayment uses the orderNo from handleProductId, and the response's "Charge" value
        // goes to PaymentActivity under request code 101. Errors dismiss progress and show a
        // toast.
        mChannel = payRequest.channel;

        paymentApi = ApiClient.getInstance().getPaymentApi();

        sendRequest(paymentApi.continuePayment(orderNo, payRequest.channel), result -> {
            dismissProgress();
            String chargePP = result.get("Charge");
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargePP);
            startActivityForResult(intent, 101);
        }, error -> {
            dismissProgress();
            ToastUtil.showError(error, getContext());
        });
    }

    /**
     * Any result other than RESULT_OK is ignored, so backing out of the invoice or booker screen
     * leaves orderDetails unchanged. The codes are 100 for invoice, 101 for payment, 102 for the
     * success screen and 104 for the booker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 100://发票信息
                // Copies the eight invoice fields into orderDetails so the next getProductId
                // submits them.
                invoiceBean = data.getExtras().getParcelable("invoice.bean");
                orderDetails.itype = invoiceBean.itype;
                orderDetails.invoiceType = invoiceBean.invoiceType;
                orderDetails.invoiceTitle = invoiceBean.invoiceTitle;
                orderDetails.address = invoiceBean.address;
                orderDetails.taxPlayerCode = invoiceBean.taxPlayerCode;
                orderDetails.phoneNumber = invoiceBean.phoneNumber;
                orderDetails.bankName = invoiceBean.bankName;
                orderDetails.bankAccount = invoiceBean.bankAccount;

                // Only itype "0" and "1" change the label. Any other value leaves the previous
                // text in place.
                switch (orderDetails.itype) {//发票类型
                    case "0":
                        invoiceTypeView.setText(getString(R.string.invoice_ordinary));
                        break;
                    case "1":
                        invoiceTypeView.setText(getString(R.string.invoice_special));
                        break;
                }

                break;
            case 101://支付的返回结果
                //支付返回结果，实际支付结果需要去自己的服务器端查询
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息

                // "success" goes straight to onPaySuccess. Any other result asks the server
                // through checkPayResult, where status 3 still counts as paid, so a reported
                // failure can end in onPaySuccess. If the check itself fails, the original result
                // goes to handlePayResult.
                if ("success".equals(result)) {
                    onPaySuccess();

                } else {
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderNo), orderCheckBean -> {
                        dismissProgress();
                        if (orderCheckBean.status != 3) {
                            handlePayResult(result);


                        } else {
                            onPaySuccess();
                        }
                    }, error -> {
                        showWaitingProgress();
                        handlePayResult(result);
                    });

                }

                break;

            // Comes back from PayMeetingSuccessFragment, started in onPaySuccess. It passes
            // RESULT_OK to whoever started this activity and closes it.
            case 102:
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();

                break;
            case 104:
                // The booker bean is saved into orderDetails so the next ReserveFragment opening
                // and submit see it. The header is then rebound with an empty company name treated
                // as personal, mirroring bookerType 0 in bindDetails.
                if (data != null) {
                    ScheduledPartyBean scheduledPartyBean = data.getParcelableExtra("scheduled.party.bean");

                    //存放一份到 orderDetails 里，以便后续的使用
                    orderDetails.setScheduled(scheduledPartyBean);

                    if (TextUtils.isEmpty(scheduledPartyBean.mCompanyName)) {     //个人
                        mCompanyName.setVisibility(View.GONE);
                        mUserName.setText(String.format(getString(R.string.order_name_s), scheduledPartyBean.mUserName));
                    } else {        //政企
                        mCompanyName.setVisibility(View.VISIBLE);
                        mCompanyName.setText(String.format(getString(R.string.company_name), scheduledPartyBean.mCompanyName));
                        mUserName.setText(String.format(getString(R.string.order_name_m), scheduledPartyBean.mUserName));
                    }
                    userPhone.setText(String.format(getString(R.string.telephone_number), scheduledPartyBean.mPhone));

                    // Type 2 reports under the meeting-room event and other types under the
                    // mobile-space event. mType 0 is tagged as personal identity and anything else
                    // as company.
                    if (orderDetails.type == 2) {
                        String identity = scheduledPartyBean.mType == 0 ? "个人身份" : "公司身份";
                        StatsReporter.reportEventValue(getContext(), "Click_Meeting_room_reservation", identity);
                    } else {
                        String identity = scheduledPartyBean.mType == 0 ? "个人身份" : "公司身份";
                        StatsReporter.reportEventValue(getContext(), "Click_Mobile_space", identity);
                    }
                }
                break;
        }
    }

    /**
     * Every branch logs a failed payment, opens OrderViewFragment with productId and finishes this
     * screen. Only "cancel" also posts PaymentOrderChangedEvent.
     */
    private void handlePayResult(String result) {
        if (TextUtils.equals("cancel", result)) {//用户取消
            EventBus.getDefault().post(new PaymentOrderChangedEvent());
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Space_payment", "失败");
            OrderViewFragment.launch(getContext(), productId);
            getActivity().finish();
        } else if (TextUtils.equals("invalid", result)) {//未安装支付软件，或者手机支付软件版本低
            String channelString;
            // Channel codes "1", "2" and "3" pick the app name for the toast. Any other value,
            // including a null mChannel, falls back to the same name as "1".
            if (TextUtils.equals("1", mChannel)) {
                channelString = "支付宝";
            } else if (TextUtils.equals("2", mChannel)) {
                channelString = "微信";
            } else if (TextUtils.equals("3", mChannel)) {
                channelString = "银联";
            } else {
                channelString = "支付宝";
            }

            ToastUtil.show("您还未安装" + channelString, getContext());
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Space_payment", "失败");
            OrderViewFragment.launch(getContext(), productId);
            getActivity().finish();
        } else {
            OrderViewFragment.launch(getContext(), productId);
            StatsReporter.reportEventValue(getContext(), "Click_Space_payment", "失败");
            getActivity().finish();
        }
    }


    /**
     * Reports the payment to the server through clientPaySuccess. On success it posts
     * PaymentOrderChangedEvent and opens PayMeetingSuccessFragment with request code 102, whose OK
     * result finishes this screen. The amount is parsed as a double there, so "12.50" becomes
     * 12.5. On error it still shows the success toast, opens OrderViewFragment and finishes.
     */
    private void onPaySuccess() {
        showWaitingProgress();
        //返回支付结果给服务端
        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderNo),
                payResultBean -> {
                    EventBus.getDefault().post(new PaymentOrderChangedEvent());
                    ToastUtil.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    PayMeetingSuccessFragment.startForResult(this, Double.parseDouble(orderDetails.amount),
                            102, productId, orderDetails.type, orderDetails.isOrder);
                    StatsReporter.reportEventValue(getContext(), "Click_Space_payment", "成功");
                },
                throwable -> {
                    ToastUtil.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    OrderViewFragment.launch(getContext(), productId);
                    getActivity().finish();
                });
    }

    /**
     * The invoice row passes the last invoiceBean to InvoiceFragment with code 100. Submit starts
     * the product-id and payment chain. The change row passes the current booker and orderDetails
     * to ReserveFragment with code 104.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_invoice_information:
                InvoiceFragment.start(this, invoiceBean, 100);
                break;
            case R.id.btn_submit:
                getProductId();
                StatsReporter.reportEvent(getContext(), "Click_Space_Submit_Order");
                break;
            case R.id.ll_change_reserve:
                ReserveFragment.start(this, orderDetails.getScheduled(), 104, orderDetails);
                break;
            case R.id.left_title_bar:
                showDialog();
                break;
        }
    }

    /**
     * A null response returns without further requests. Otherwise productId is saved, and pay is
     * called with the fixed values 5 and "-1" as they stand. The "OrderNo" from its response is
     * stored before the dialog opens, so a PayRequest from the dialog can reach continuePayment
     * with it.
     */
    private void handleProductId(ProductIdBean productIdBean) {
        if (productIdBean == null)
            return;
        productId = productIdBean.productId;
        SpaceBookService service = ApiClient.getInstance().getVisitorApi();
        sendRequest(service.pay(5, productId, "-1"), map -> {
            orderNo = map.get("OrderNo");
            showPaymentDialog(productId);
        }, error -> {
            dismissProgress();
            ToastUtil.showError(error, getContext());
        });
    }
}
