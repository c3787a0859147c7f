/*
 * Shows one payment order passed in as a parcelable OrderDetailBean, and lets the user cancel an
 * unpaid order, continue paying it, or call customer service. onViewCreated reads the bean, adds a
 * hidden cancel text to the title bar and subscribes to AdvertBeanCreator; initViews then finds
 * the views and bindData fills them. Continuing payment fetches a charge from the server and opens
 * the Ping++ PaymentActivity. onActivityResult takes the outcome and checks any non-success result
 * with checkPayResult before choosing the success, cancel, not-installed or failure route. Routes
 * that leave the page post AdvertBeanCreator through finish(), which this fragment's own
 * subscription also receives.
 */
package com.dorsario.lock.community.life;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import app.ui.helper.PermissionUtils;
import app.common.ui.toast.ToastUtil;

import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.Pingpp;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.component.views.HaloButton;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.creator.AdvertBeanCreator;
import com.dorsario.lock.community.creator.BaseLifePayBeanCreator;
import com.dorsario.lock.community.pay.TelOrderHistoryFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.property.LifePayFailureFragment;
import com.dorsario.lock.community.property.LifePaySuccessFragment;
import com.dorsario.lock.l.a.PaymentOrderChangedEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;

public class PaymentDetailsFragment extends BaseFragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Despite its name, this view shows the company name with the order-type icon on its left, set
     * in bindData.
     */
    private TextView orderNumberText;//名称
    private TextView amountText;//金额
    private TextView stateText;//状态
    private TextView payMethodText;//支付方式
    private ImageView payMethodIcon;//支付方式图标
    private ImageView arrowImage;
    private RelativeLayout createTimeLayout;
    private CommonListItemView couponItem;
    /**
     * Shows the order's BillNo, while mOrderNumber shows OrderNo.
     */
    private CommonListItemView serialNumberItem;
    private View companyDivider;
    private CommonListItemView balanceItem;
    private LinearLayout extLayout;
    private LinearLayout timeLayout;
    private LinearLayout phoneLayout;

    private TextView createTimeText;
    /**
     * Created in onViewCreated as title-bar text rather than found in the layout; bindData shows
     * it only for status 0 orders.
     */
    private TextView cancelButton;
    private HaloButton continueButton;
    private TextView doubtText;
    private TextView phoneText;

    private CommonListItemView mOrderNumber;
    private CommonListItemView mPhoneNumber;
    private CommonListItemView phoneAmountItem;
    private CommonListItemView phoneObjectItem;

    private AppTitleBar titleBar;
    /**
     * Read from the arguments in onViewCreated before initViews runs; bindData and every handler
     * below dereference it.
     */
    private OrderDetailBean orderDetail;
    /**
     * Whether the create-time details under timeLayout are shown; flipped on each tap of the
     * create-time row.
     */
    boolean expanded = false;

    /**
     * The dialog cannot be dismissed by touch or back. OK dismisses it and cancels the current
     * order; Cancel only dismisses.
     */
    private void showCancelConfirm(Activity context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideTitleBar();
        dialog.setMessage("确定取消订单?");
        dialog.setOkButtonDismissing(R.string.ok, view -> {
            cancelOrder(orderDetail.OrderNo);
        });
        dialog.setCancelButton(R.string.cancel, null);
        dialog.show();
    }

    private void showCallServiceDialog(Activity context) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.hideTitleBar();
        dialog.setMessage("将拨通示例公司客服电话");
        // If CALL_PHONE is already granted, the service number from resources is dialed at once.
        // Otherwise the permission is requested with code 104, and onPermissionsGranted places the
        // same call.
        dialog.setOkButtonDismissing(R.string.ok, view -> {
            if (EasyPermissions.hasPermissions(getActivity(), android.Manifest.permission.CALL_PHONE)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.CALL");
                intent.setData(Uri.parse("tel:" + getString(R.string.setting_about_telephone_details)));
                startActivity(intent);
            } else {
                PermissionUtils.requestPermission(this, 104,
                        android.Manifest.permission.CALL_PHONE);
            }
        });
        dialog.setCancelButton(R.string.cancel, null);
        dialog.show();
    }

    /**
     * Maps ThirdChannel to a label: 1 gives R.string.zhifubao, 2 gives R.string.wechat_pay and 3
     * gives R.string.union_pay. Any other value, including 0, gives the fixed balance-payment
     * text, so the initial value is always overwritten.
     */
    private String getChannelName(int chanel) {
        String channelName = getString(R.string.zhifubao);
        if (chanel == 1) {
            channelName = getString(R.string.zhifubao);
        } else if (chanel == 2) {
            channelName = getString(R.string.wechat_pay);
        } else if (chanel == 3) {
            channelName = getString(R.string.union_pay);
        } else {
            channelName = "余额支付";
        }

        return channelName;
    }

    /**
     * For type 4 orders, first reports the recharge event, then tells the server via
     * clientPaySuccess. Either way the user gets the success toast and success page and this page
     * closes. Only the success path passes the coupon returned by the server; the error path
     * passes null.
     */
    private void onPaySuccess() {

        showWaitingProgress(null);

        if (orderDetail.type == 4) {
            StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                    "Click_Mobilephone_Recharge", "充值成功");
        }

        sendRequest(ApiClient.getInstance().getPaymentApi().clientPaySuccess(orderDetail.OrderNo),
                paySuccessBean -> {

                    ToastUtil.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    if (TextUtils.isEmpty(orderDetail.CouponId)) {
                        LifePaySuccessFragment.openSuccess(getContext(), orderDetail.ThirdChannel + "",
                                orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount,
                                orderDetail.CouponAmount, paySuccessBean.coupon, orderDetail.type,
                                orderDetail.invoiceNotice);
                    } else {
                        LifePaySuccessFragment.openSuccess(getContext(), orderDetail.ThirdChannel + "",
                                orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount,
                                orderDetail.CouponAmount, paySuccessBean.coupon,
                                orderDetail.type, orderDetail.invoiceNotice);
                    }
                    finish();
                },
                throwable1 -> {

                    ToastUtil.show(getString(R.string.pay_succ), getContext());
                    dismissProgress();
                    LifePaySuccessFragment.openSuccess(getContext(), orderDetail.ThirdChannel + "",
                            orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount,
                            orderDetail.CouponAmount, null, orderDetail.type, orderDetail.invoiceNotice);
                    finish();
                });
    }

    /**
     * On success, subscribers to BaseLifePayBeanCreator and PaymentOrderChangedEvent are notified before
     * the activity closes. On error the default handler runs and the page stays open.
     */
    private void cancelOrder(final String orderNo) {

        Observable observable = ApiClient.getInstance().getPaymentApi().cancelOrder(orderNo);
        showWaitingProgress();
        sendRequest(observable, map -> {
            dismissProgress();
            ToastUtil.show(getString(R.string.security_number_cancel_success), getContext());
            // This closes the activity directly instead of through finish(), so cancelling posts
            // no AdvertBeanCreator.
            EventBus.getDefault().post(new BaseLifePayBeanCreator());
            EventBus.getDefault().post(new PaymentOrderChangedEvent());
            getActivity().finish();
        }, throwable -> {
            dismissProgress();
            defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * Hosts this fragment in TitleBarFragmentActivity with the order-details title. The bean
     * travels under the "orderdetailbean" key that onViewCreated reads back.
     */
    public static void launch(Context context, OrderDetailBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderdetailbean", bean);
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.pay_order_details), bundle, PaymentDetailsFragment.class);
        context.startActivity(intent);
    }

    /**
     * Closes the host activity, then posts AdvertBeanCreator for other subscribers. The
     * subscription made in onViewCreated also receives it.
     */
    private void finish() {
        getActivity().finish();
        EventBus.getDefault().post(new AdvertBeanCreator());
    }


    /**
     * Fills the views from orderDetail. It is called once, from initViews, after every view it
     * touches has been found.
     */
    private void bindData() {
        //添加图标
        Drawable drawable = getResources().getDrawable(orderDetail.getIconId());
        // setCompoundDrawables draws a drawable only within the bounds it already has, so the
        // icon's intrinsic size is set first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        orderNumberText.setCompoundDrawables(drawable, null, null, null);
        orderNumberText.setText(orderDetail.companyName);
        // An Amount of 12.5 renders as "- ¥12.50".
        amountText.setText("- ¥" + String.format("%.02f", orderDetail.Amount));
        stateText.setText(orderDetail.getPayStatusName());
        stateText.setTextColor(orderDetail.getStateColor());

        payMethodIcon.setImageResource(orderDetail.getResourceIdByZhiFu());
        payMethodText.setText(getChannelName(orderDetail.ThirdChannel));
        mOrderNumber.setRightText(orderDetail.OrderNo);
        serialNumberItem.setRightText(orderDetail.BillNo);

        // 显示默认优惠的判断
        if (orderDetail.CouponAmount == 0) {
            couponItem.setVisibility(View.GONE);
            companyDivider.setVisibility(View.GONE);
        } else {
            couponItem.setRightText("已使用 - ¥" + String.format("%.02f", orderDetail.CouponAmount));
            companyDivider.setVisibility(View.VISIBLE);
        }
        // 余额
        if (orderDetail.BalanceAmount == 0) {
            balanceItem.setVisibility(View.GONE);
            companyDivider.setVisibility(View.GONE);
        } else {
            balanceItem.setRightText("已使用 - ¥" + String.format("%.02f", orderDetail.BalanceAmount));
            companyDivider.setVisibility(View.VISIBLE);
        }

        // Only unpaid orders (status 0) show the cancel and continue buttons and hide the doubt
        // link. For other statuses these keep their layout visibility, and the cancel text stays
        // hidden from onViewCreated.
        if (orderDetail.Status == 0) {
            cancelButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);
            doubtText.setVisibility(View.GONE);
        }
        if (orderDetail.type == 4 && (orderDetail.Status == 3 || orderDetail.Status == 4)) {
            phoneText.setVisibility(View.VISIBLE);
        }
        createTimeText.setText(orderDetail.CreateTime);
        // Type 4 orders, the ones reported as phone recharge, show the phone section with BillKey
        // as the number. All other orders show one inflated key/value row per ext entry.
        if (orderDetail.type == 4) {
            phoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumber.setRightText(orderDetail.BillKey);
            phoneAmountItem.setRightText("¥" + String.format("%.02f", orderDetail.Amount));
            phoneObjectItem.setRightText(orderDetail.companyName);
        } else {
            phoneLayout.setVisibility(View.GONE);
            extLayout.setVisibility(View.VISIBLE);

            // Rows are appended to extLayout, not replaced, so a second bindData on the same views
            // would duplicate them.
            if (orderDetail.ext.size() > 0) {
                for (int i = 0; i < orderDetail.ext.size(); i++) {
                    CommonListItemView commonListItemView = (CommonListItemView) LayoutInflater.from
                            (getActivity()).inflate(R.layout.payment_details_item, extLayout, false);
                    commonListItemView.setText(orderDetail.ext.get(i).key);
                    commonListItemView.setRightText(orderDetail.ext.get(i).value);
                    extLayout.addView(commonListItemView);
                }
            }
        }
    }

    /**
     * Asks the server to continue payment on the order's existing channel. It starts Ping++
     * PaymentActivity with the returned Charge under the extra key that activity reads, and the
     * outcome arrives in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
     */
    private void pay() {

        showWaitingProgress();

        sendRequest(ApiClient.getInstance().getPaymentApi().continuePayment(orderDetail.OrderNo,
                orderDetail.ThirdChannel + ""), map -> {

                    dismissProgress();
            String charge = map.get("Charge");
            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
            startActivityForResult(intent, Pingpp.REQUEST_CODE_PAYMENT);
        }, throwable -> {
            defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * Routes a result that is not a confirmed payment, and every route ends with finish().
     * "cancel" reports a cancel event and opens the matching order history. "invalid" says the
     * channel's app is not installed, then opens the history. Any other value opens the failure
     * page with the amount and balance details.
     */
    private void handlePayResult(String result) {
        if (TextUtils.equals("cancel", result)) {
            // A string comparison of type against "4", equal in effect to type == 4.
            if (TextUtils.equals(orderDetail.type + "", "4")) {
                StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                        "Click_Mobilephone_Recharge", "取消支付");
                TelOrderHistoryFragment.start(getContext());
            } else {
                StatsReporter.reportEventValue(TerminusApplication.getInstance(),
                        "Click_Life_Order", "取消支付");
                LifeOrderHistoryFragment.start(getContext());
            }
            finish();
        } else if (TextUtils.equals("invalid", result)) {
            // Channels 1, 2 and 3 name Alipay, WeChat and UnionPay in the toast; any other channel
            // keeps the Alipay default.
            String tt = "支付宝";
            if (TextUtils.equals("1", orderDetail.ThirdChannel + "")) {
                tt = "支付宝";
            } else if (TextUtils.equals("2", orderDetail.ThirdChannel + "")) {
                tt = "微信";
            } else if (TextUtils.equals("3", orderDetail.ThirdChannel + "")) {
                tt = "银联";
            }
            ToastUtil.show("您还未安装" + tt, getContext());
            if (orderDetail.type == 4) {
                TelOrderHistoryFragment.start(getContext());
            } else {
                LifeOrderHistoryFragment.start(getContext());
            }
            finish();

        } else {
            LifePayFailureFragment.openWithBalance(getContext(), orderDetail.ThirdChannel + ""
                    , orderDetail.OrderNo, orderDetail.Amount, orderDetail.BalanceAmount, orderDetail.type, orderDetail.invoiceNotice);
            finish();
        }
    }

    /**
     * Must run after onViewCreated has created cancelButton and read orderDetail, since bindData
     * uses both.
     */
    public void initViews(View view) {
        timeLayout = view.findViewById(R.id.layout_time);
        companyDivider = view.findViewById(R.id.company_divider);
        orderNumberText = view.findViewById(R.id.odd_numbers);
        amountText = (TextView) view.findViewById(R.id.payment_money);
        stateText = (TextView) view.findViewById(R.id.payment_state);

        payMethodText = view.findViewById(R.id.tv_zhif);
        payMethodIcon = view.findViewById(R.id.iv_zhif);

        arrowImage = view.findViewById(R.id.arrow_img);
        createTimeLayout = view.findViewById(R.id.rl_create_time);
        couponItem = view.findViewById(R.id.tv_default_company);
        balanceItem = view.findViewById(R.id.tv_balance_amount);
        extLayout = view.findViewById(R.id.layout_ext);

        createTimeText = view.findViewById(R.id.tv_time);
        continueButton = view.findViewById(R.id.btn_continue);
        doubtText = (TextView) view.findViewById(R.id.order_doubt);

        phoneText = (TextView) view.findViewById(R.id.order_phone);
        mOrderNumber = view.findViewById(R.id.order_number);
        serialNumberItem = view.findViewById(R.id.serial_number);
        phoneLayout = view.findViewById(R.id.layout_phone);
        mPhoneNumber = view.findViewById(R.id.phone_number);
        phoneAmountItem = view.findViewById(R.id.phone_amount);
        phoneObjectItem = view.findViewById(R.id.phone_object);
        // Only these three views get this listener here; the title-bar cancel text was given it in
        // onViewCreated.
        createTimeLayout.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        doubtText.setOnClickListener(this);
        bindData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            // Results other than RESULT_OK are ignored, and the page stays open.
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");


                // Only "success" from Ping++ is trusted directly. Any other value is checked
                // against the server first.
                if ("success".equals(result)) {
                    onPaySuccess();
                } else {
                    showWaitingProgress();
                    sendRequest(ApiClient.getInstance().getPaymentApi().checkPayResult(orderDetail.OrderNo),
                            orderCheckBean -> {
                                dismissProgress();
                                // A server status of 3 counts as paid even when the client
                                // reported otherwise. Any other status routes by the client's
                                // original result.
                                if (orderCheckBean.status != 3) {
                                    handlePayResult(result);
                                } else {
                                    onPaySuccess();
                                }
                            }, throwable -> {
                                // If the status check itself fails, the client's own result
                                // decides the route.
                                showWaitingProgress();
                                handlePayResult(result);
                            });
                }


            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title-bar cancel text opens the cancel confirmation.
            case R.id.right_title_bar:
                showCancelConfirm(getActivity());
                break;
            case R.id.rl_create_time:
                // Each tap flips expanded and swaps both the details visibility and the arrow
                // icon, so the two never disagree.
                if (expanded) {
                    expanded = false;
                    timeLayout.setVisibility(View.GONE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_bottom);
                } else {
                    expanded = true;
                    timeLayout.setVisibility(View.VISIBLE);
                    arrowImage.setImageResource(R.drawable.ic_arrow_top);
                }
                break;
            case R.id.btn_continue:
                pay();
                break;
            case R.id.order_doubt:
                showCallServiceDialog(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paymentdetails, container, false);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial, whatever its request code, shows the settings dialog with the
        // call-permission message.
        CommonDialog.showSettingsDialogOptionalFinish(getActivity(), false,
                "请开启拨打电话相关的权限，否则无法使用相关功能");
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Places the service call once permission is granted. requestCode is not checked, and 104
        // from showCallServiceDialog is the only request made here.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + getString(R.string.setting_about_telephone_details)));
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = getTitleBar();
        // The cancel text is created hidden before initViews, because bindData only ever makes it
        // visible for status 0 orders.
        cancelButton = titleBar.addRightText(getString(R.string.my_query_cancel), this);
        cancelButton.setVisibility(View.GONE);

        orderDetail = getArguments().getParcelable("orderdetailbean");

        // Any AdvertBeanCreator posted, including one from this fragment's own finish(), closes
        // the host activity.
        subscribeEvent(AdvertBeanCreator.class, advertBeanCreator
                -> getActivity().finish());
        initViews(view);
    }
}
