/*
 * Shows the result of a payment: the amount with a currency suffix, the channel's label and icon
 * chosen by the payType argument, and a coupon dialog when a coupon was passed. startPaySuccess
 * packs those arguments into a title-bar activity. The back press and the title bar's close button
 * both return to MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The detail button and the right title
 * button both open the details of the same order number.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dorsario.lock.community.property.CouponDialog;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.community.property.misc.PropertyPlaceholder;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.user.fragment.FeedbackFragment;
import com.dorsario.tjjrj.R;

public class DsqPaySuccessFragment extends BaseFragment implements BackPressHandler {

    @Bind(R.id.tv_amount)
    TextView mAmountView;
    @Bind(R.id.zhif)
    TextView tv_zhif;
    @Bind(R.id.iv_pay_icon)
    ImageView img_zhif;

    /**
     * payType uses the codes onViewCreated maps: 1 Alipay, 2 WeChat, 3 UnionPay. coupon may be
     * null, which suppresses the dialog. The "extra_orderno" key must match the one detail() and
     * the title button read.
     */
    public static void startPaySuccess(Context ctx, String orderNo, double amount, CouponBean coupon, int payType) {
        Bundle args = new Bundle();
        args.putString("extra_orderno", orderNo);
        args.putInt("extra_zhifu_type", payType);
        args.putDouble("extra_amount", amount);
        args.putParcelable("extra_coupon", coupon);
        ctx.startActivity(TitleBarFragmentActivity.createIntent(ctx, ctx.getString(R.string.transaction_details), args, DsqPaySuccessFragment.class));
    }

    @Override
    public boolean handleBackPress() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    @OnClick(R.id.btn_detail)
    void detail() {
        DsqMultipleOrderDetailFragment.startWithId(getContext(), getArguments().getString("extra_orderno"));
    }

    @OnClick(R.id.tv_feed)
    void feed() {
        FeedbackFragment.start(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dsq_fragment_pay_success, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        getTitleBar().setLeftTextButton(getString(R.string.weibo_close), v -> handleBackPress());
        getTitleBar().setRightTextButton(getString(R.string.look_details), v -> {
            DsqMultipleOrderDetailFragment.startWithId(getContext(), getArguments().getString("extra_orderno"));
        });
        int typePayType = getArguments().getInt("extra_zhifu_type");
        // A value outside 1 to 3 leaves the label and icon as the layout defines them.
        switch (typePayType) {
            case 1:
                tv_zhif.setText(R.string.zhifubao);
                img_zhif.setImageResource(R.drawable.ic_pay_channel_alipay);
                break;
            case 2:
                tv_zhif.setText(R.string.wechat_pay);
                img_zhif.setImageResource(R.drawable.ic_pay_channel_weixin);
                break;
            case 3:
                tv_zhif.setText(R.string.union_pay);
                img_zhif.setImageResource(R.drawable.ic_pay_channel_upay);
                break;
        }
        // The amount is given two decimals before the currency string is appended, e.g. 12.5
        // becomes "12.50" followed by that string.
        mAmountView.setText(String.format("%.02f" + getString(R.string.yuan), getArguments().getDouble("extra_amount")));
        CouponBean coupon = getArguments().getParcelable("extra_coupon");
        // Runs on every view creation while the argument holds a coupon. It posts
        // PropertyPlaceholder on EventBus, shows the dialog and reports the event.
        if (coupon != null) {
            EventBus.getDefault().post(new PropertyPlaceholder());
            new CouponDialog(getContext(), coupon).show();

            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickCoupon, TrackingLabels.GotIt);
        }
    }
}
