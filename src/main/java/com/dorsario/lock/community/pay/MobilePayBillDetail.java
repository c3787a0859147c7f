/*
 * Shows the detail page of one phone top-up order by filling rows inherited from the base bill
 * detail with the amount, phone number, date and the split between balance and other payment. It
 * also reveals a line with the number's province, city and carrier. A carrier icon is chosen by
 * matching the carrier name against localized strings.
 */
package com.dorsario.lock.community.pay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.AbstractPayBillDetail;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class MobilePayBillDetail extends AbstractPayBillDetail {

    /**
     * Starts a title-bar host activity for this fragment, passing the order as a Parcelable under
     * "extra.key_bean" with the phone top-up menu text as the title.
     */
    public static void open(Context context, PhoneOrderBean order) {
        final Bundle args = new Bundle();
        args.putParcelable("extra.key_bean", order);
        final String title = context.getString(R.string.community_menu_phone_pay);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, title, args, MobilePayBillDetail.class));
    }

    @Override
    protected String getPayChannel() {
        return getString(R.string.recharge_number) + "：" + order.telePhone;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultView.setRightText("-" + order.orderAmount);
        nameView.setRightText(order.telePhone);
        dateView.setRightText(TimeFormatUtils.formatDate(order.createTime * 1000));
        totalView.setRightText(order.balancePayAmount + getString(R.string.yuan));
        // Numeric subtraction runs before string concatenation: an orderAmount of 50 and a
        // balancePayAmount of 20 give 30, then the unit string is appended.
        payTypeView.setRightText(order.orderAmount - order.balancePayAmount + getString(R.string.yuan));

        TextView mobileType = (TextView) view.findViewById(R.id.cli_mobile_type);
        mobileType.setVisibility(View.VISIBLE);
        mobileType.setText(order.mobileBean.province + order.mobileBean.city + order.mobileBean.operator);

        // An operator name that matches none of the three strings keeps the default empty icon.
        int res = R.drawable.ic_default_empty;
        if (getString(R.string.mobile).equals(order.mobileBean.operator)) {
            res = R.drawable.ic_comm_pay_yd;
        } else if (getString(R.string.unicom).equals(order.mobileBean.operator)) {
            res = R.drawable.ic_comm_pay_lt;
        } else if (getString(R.string.dianxin).equals(order.mobileBean.operator)) {
            res = R.drawable.ic_comm_pay_dx;
        }
        Drawable iconDrawable = getResources().getDrawable(res);
        if (iconDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so a 24dp square is set
            // first to size the icon.
            iconDrawable.setBounds(0, 0, DensityUtil.dip2px(getContext(), 24), DensityUtil.dip2px(getContext(), 24));
            mobileType.setCompoundDrawables(iconDrawable, null, null, null);
        }
    }

    @Override
    protected int getPayMode() {
        return 1;
    }
}
