/*
 * Shows a finished payment: amount, channel, any coupon or balance deduction, and an invoice
 * notice. openSuccess packs all values into arguments and starts the screen in a title-bar
 * activity; onViewCreated reads them back and builds the screen. If a coupon came with the
 * payment, onViewCreated posts an event and pops up a CouponDialog. The detail button fetches the
 * order detail and opens PaymentDetailsFragment with it.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.life.PaymentDetailsFragment;
import com.dorsario.lock.community.pay.bean.OrderDetailBean;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.user.fragment.FeedbackFragment;
import com.dorsario.tjjrj.R;

import rx.Observable;

import app.common.ui.toast.ToastUtil;

public class LifePaySuccessFragment extends BaseFragment {
    @Bind(R.id.tv_amount)
    TextView mAmountView;
    @Bind(R.id.btn_detail)
    Button mBtnDetail;

    CommonListItemView discountItem;
    TextView invoiceView;
    int type;
    String invoiceNotice;

    /**
     * Writes every key on each call, unlike the failure screen's launchers, so extra_balance and
     * extra_coupon_amount exist even at 0 and extra_coupon may hold null.
     */
    public static void openSuccess(Context context, String channel, String orderNo, double mAmount, double mBalance, double mReduce, CouponBean couponBean, int type,String invoiceNotice){
        Bundle extras = new Bundle();
        extras.putString("extra_orderno",orderNo);
        extras.putDouble("extra_amount",mAmount);
        extras.putString("extra_channel",channel);
        extras.putDouble("extra_balance",mBalance);
        extras.putDouble("extra_coupon_amount",mReduce);
        extras.putParcelable("extra_coupon",couponBean);
        extras.putInt("extra_type",type);
        extras.putString("extra_invoiceNotice",invoiceNotice);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.transaction_details), extras, LifePaySuccessFragment.class));
    }

    @OnClick(R.id.tv_feed)
    void feed() {
        FeedbackFragment.start(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        type = getArguments().getInt("extra_type");
        invoiceNotice = getArguments().getString("extra_invoiceNotice");
        // Complete just closes the activity, with no event posted.
        getTitleBar().setRightButton(getString(R.string.label_complete), v -> {
            getActivity().finish();
        });

        mAmountView.setText(String.format("¥ %.02f", getArguments().getDouble("extra_amount")));
        // This is the coupon completePayment took from its server response, and it is null when
        // that report failed. When present, it posts a PropertyPlaceholder event, shows the coupon
        // dialog and records a tracking event.
        CouponBean couponBean = (CouponBean) getArguments().getParcelable("extra_coupon");
        if (couponBean != null) {
            EventBus.getDefault().post(new PropertyPlaceholder());
            new CouponDialog(getContext(), couponBean).show();
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickCoupon, TrackingLabels.GotIt);
        }


        // Built once and handed to sendRequest on each click of the detail button; progress is
        // dismissed on both outcomes, and errors show as a toast.
        Observable ob = ApiClient.getInstance().getPaymentApi()
                .getOrderDetail(getArguments().getString("extra_orderno"));
        mBtnDetail.setOnClickListener(v -> {
            showWaitingProgress();
            sendRequest(ob, o -> {
                dismissProgress();
                PaymentDetailsFragment.launch(getContext(), (OrderDetailBean) o);
            }, throwable -> {
                dismissProgress();
                ToastUtil.showError(throwable, getActivity());
            });
        });
        discountItem = (CommonListItemView)view.findViewById(R.id.tv_default_company);
        // Coupon and balance share one row, with the coupon applied first and a positive balance
        // then overwriting its text and label. Coupon 5 with balance 3 shows - ¥ 3.00 under the
        // balance label; coupon 5 with balance 0 keeps - ¥ 5.00. The row is hidden only when
        // neither is positive.
        if (getArguments().containsKey("extra_coupon_amount")){
            if ( getArguments().getDouble("extra_coupon_amount")>0){
                discountItem.setRightText(String.format("- ¥ %.02f",getArguments().getDouble("extra_coupon_amount")),"#FF4E70");
                discountItem.setVisibility(View.VISIBLE);
            }else{
                discountItem.setVisibility(View.GONE);
            }
        }
        if (getArguments().containsKey("extra_balance")){
            if (getArguments().getDouble("extra_balance")>0){
                discountItem.setRightText(String.format("- ¥ %.02f",getArguments().getDouble("extra_balance")),"#FF4E70");
                discountItem.setText(getString(R.string.balance));
                discountItem.setVisibility(View.VISIBLE);
            }else if (getArguments().getDouble("extra_coupon_amount") <= 0){
                discountItem.setVisibility(View.GONE);
            }
        }

        // Same channel mapping as the failure screen: 1, 2 and 3 select an icon and label,
        // anything else the hard-coded label with no icon.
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
        invoiceView = (TextView) view.findViewById(R.id.preservation);
        // Type 4 hides both invoice views and reports a recharge tracking event. Other types show
        // them, replacing the layout's text with invoiceNotice only when it is non-empty.
        if (type == 4) {
            view.findViewById(R.id.invoice).setVisibility(View.GONE);
            invoiceView.setVisibility(View.GONE);
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Mobilephone_Recharge", "充值成功");
        } else {
            view.findViewById(R.id.invoice).setVisibility(View.VISIBLE);
            invoiceView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(invoiceNotice)) {
                invoiceView.setText(invoiceNotice);
            }
        }
    }
}
