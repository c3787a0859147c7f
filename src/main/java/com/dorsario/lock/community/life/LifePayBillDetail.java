/*
 * Fills the shared pay bill detail screen for one utility order. It shows the order amount as a
 * negative result, then the account name, the account, the company name and the creation time, all
 * taken from the order's payment info. createTime is multiplied by 1000 before formatting, so it
 * is treated as seconds and turned into milliseconds.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.AbstractPayBillDetail;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class LifePayBillDetail extends AbstractPayBillDetail {

    /**
     * Opens in a title bar host with the order parcelled under "extra.key_bean".
     */
    public static void launch(Context context, PhoneOrderBean bean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra.key_bean", bean);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.life_pay_recorder_datil), bundle, LifePayBillDetail.class));
    }

    @Override
    protected String getPayChannel() {
        return getString(R.string.pay_for_water);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultView.setRightText("-" + order.orderAmount);
        nameView.setText(getString(R.string.life_user_name));
        nameView.setRightText(order.ofPayInfo.AccountName);
        totalView.setText(getString(R.string.payment_order));
        totalView.setRightText(order.ofPayInfo.Account);
        payTypeView.setText(getString(R.string.life_company_name));
        payTypeView.setRightText(order.ofPayInfo.CodeName);
        dateView.setText(getString(R.string.create_time));
        dateView.setRightText(TimeFormatUtils.formatDate(order.createTime * 1000));
    }

    @Override
    protected int getPayMode() {
        return 0;
    }
}
