/*
 * Shows the outcome of a parking payment from a ParkingRecordBean and a coupon amount passed as
 * fragment arguments. It displays the parking name, entry and exit times, the duration, and the
 * amount paid after the coupon. It is opened through start(), which packs both values under the
 * keys onViewCreated reads back. After filling the views it posts a plate-saving runnable for
 * vehicle payments, and it always posts an EmptyCallback on the EventBus.
 */
package com.dorsario.lock.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.EventBus;
import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.lock.park.bean.ParkingRecordBean;
import com.dorsario.tjjrj.R;

public class PayResultFragment extends BaseFragment {

    /**
     * Hosts the fragment in a TitleBarFragmentActivity titled with the payment-result string; the
     * coupon travels as an unchecked string.
     */
    public static void start(Context context, ParkingRecordBean recordBean, String coupon) {
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DATA", recordBean);
        args.putString("EXTRA_COUPN", coupon);
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.payment_result),
                args, PayResultFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.park_pay_result, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ParkingRecordBean recordBean = getArguments().getParcelable("EXTRA_DATA");
        CommonListItemView name = (CommonListItemView) view.findViewById(R.id.parking_name);
        name.getRightTextView().setTextColor(Color.parseColor("#666666"));
        name.setTextColor(Color.parseColor("#999999"));
        CommonListItemView start = (CommonListItemView) view.findViewById(R.id.startTime);
        start.getRightTextView().setTextColor(Color.parseColor("#666666"));
        start.setTextColor(Color.parseColor("#999999"));
        CommonListItemView end = (CommonListItemView) view.findViewById(R.id.endTime);
        end.getRightTextView().setTextColor(Color.parseColor("#666666"));
        end.setTextColor(Color.parseColor("#999999"));
        CommonListItemView time = (CommonListItemView) view.findViewById(R.id.parkingTime);
        time.getRightTextView().setTextColor(Color.parseColor("#666666"));
        time.setTextColor(Color.parseColor("#999999"));
        TextView money = (TextView) view.findViewById(R.id.money);
        TextView coupon = (TextView) view.findViewById(R.id.coupon);
        String couponAmount = getArguments().getString("EXTRA_COUPN");
        // A coupon that fails to parse, including a null one, counts as 0 and is subtracted as
        // such below.
        double amount = 0.0;
        try {
            amount = Double.parseDouble(couponAmount);
        } catch (Exception e) {
            // not a number: the coupon counts as 0
        }
        // Only the exact string "0" hides the coupon line. "0.00" or an unparseable value still
        // shows it with the parsed amount, so "abc" shows 0.00.
        if (TextUtils.equals("0", couponAmount)) {
            coupon.setVisibility(View.GONE);
        } else {
            coupon.setText(getString(R.string.coupon_label, String.format("%.02f", amount)));
        }
        view.findViewById(R.id.ok).setOnClickListener(new PayResultClickListener(this));

        if(recordBean != null) {
            name.setText(recordBean.ParkingName);
            // Record times are multiplied by 1000 before formatting, so they are held in seconds
            // and formatted as milliseconds.
            start.setRightText(DateUtils.formatDateTime(recordBean.EnterTime * 1000L));
            long diff = recordBean.PreLeaveTime * 1000L - recordBean.EnterTime * 1000L;
            end.setRightText(DateUtils.formatDateTime(recordBean.PreLeaveTime * 1000L));
            // A positive LeaveTime overrides PreLeaveTime for both the end time and the duration.
            // For example, EnterTime 1000 and LeaveTime 4600 give 3,600,000 ms.
            if (recordBean.LeaveTime > 0 ) {
                diff = recordBean.LeaveTime * 1000L - recordBean.EnterTime * 1000L;
                end.setRightText(DateUtils.formatDateTime(recordBean.LeaveTime * 1000L));
            }
            time.setRightText(TimeFormatUtils.formatDuration(diff, getContext()));
            // The shown amount is the record amount minus the coupon, to two decimals. Amount 20
            // with coupon "5" gives "15.00" followed by the R.string.element text.
            money.setText(String.format("%.02f", recordBean.Amount - amount) + getString(R.string.element));

        }

        // Records flagged with isVehiclePay post SetCommonPlateRunnable on this view 100 ms later.
        if(recordBean != null && recordBean.isVehiclePay){
            view.postDelayed(new SetCommonPlateRunnable(this, recordBean), 100);
        }

        // Posted on every view creation, whether or not a record was passed.
        EventBus.getDefault().post(new EmptyCallback());
    }
}
