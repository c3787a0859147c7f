/*
 * Confirmation screen after a bill is paid. launch packs the order number, amount and an optional
 * coupon into arguments, and onViewCreated reads them back to show the amount and wire the details
 * link. When a coupon is present, it also shows the coupon dialog. Closing from the title bar or
 * with back returns to MainActivity instead of stepping back to the payment screen.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.event.BillChangedEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.user.fragment.FeedbackFragment;
import com.dorsario.tjjrj.R;

/**
 * 账单支付成功界面
 */
public class PaySuccessFragment extends BaseFragment implements BackPressHandler {

    @Bind(R.id.tv_amount)
    TextView mAmountView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getTitleBar().setLeftTextButton(getString(R.string.weibo_close), v -> handleBackPress());
        getTitleBar().setRightText(getString(R.string.look_details), v ->
                PropertyDetailWithPayRecordFragment.start(getContext(), getArguments().getString("extra_orderno")));
        // The amount is formatted to two decimals with the currency string appended, e.g. 80 shows
        // as "80.00" followed by the yuan label.
        mAmountView.setText(String.format("%.02f" + getString(R.string.yuan),
                getArguments().getDouble("extra_amount")));
        // Null when the payment-success call failed or returned no coupon; BillChangedEvent is
        // posted only in the coupon case.
        CouponBean couponBean = getArguments().getParcelable("extra_coupon");
        if (couponBean != null) {
            // 发放了优惠券，弹出优惠券对话框
            EventBus.getDefault().post(new BillChangedEvent());
            new CouponDialog(getContext(), couponBean).show();
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickCoupon,
                    TrackingLabels.GotIt);
        }
    }

    /**
     * Returning true consumes the back press. With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity
     * already runs in this task, the activities above it (this screen and the payment screen among
     * them) are finished.
     */
    @Override
    public boolean handleBackPress() {
        Intent i = new Intent(getContext(), MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        return true;
    }

    @OnClick(R.id.tv_feed)
    void feed() {
        FeedbackFragment.start(getContext());
    }

    /**
     * couponBean may be null, which suppresses the coupon dialog; the keys must match those read
     * in onViewCreated.
     */
    public static void launch(Context context, String orderNo, double amount, CouponBean couponBean) {
        Bundle extra = new Bundle();
        extra.putString("extra_orderno", orderNo);
        extra.putDouble("extra_amount", amount);
        extra.putParcelable("extra_coupon", couponBean);
        Intent intent = TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.transaction_details), extra, PaySuccessFragment.class);
        context.startActivity(intent);
    }
}
