/*
 * Renders each utility order row in the inherited mobile bill list and sets the empty-list text;
 * tapping a row opens LifePayBillDetail for that order.
 */
package com.dorsario.lock.community.life;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.community.pay.MobilePayBillList;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class LifePayBillList extends MobilePayBillList {
    @Override
    protected void bindItemView(PhoneOrderBean bean, View v) {
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        // createTime is in seconds and is scaled to milliseconds for formatting.
        tv.setText(TimeFormatUtils.formatDate(bean.createTime * 1000));
        CommonListItemView cli_deatail = (CommonListItemView) v.findViewById(R.id.cli_deatail);
        cli_deatail.setText("-"+bean.thirdPayAmount + getString(R.string.payment_order)+bean.ofPayInfo.Account);
        cli_deatail.setLeftIconVisibility(View.GONE);
        cli_deatail.setDetailTextVisibility(View.GONE);

        int status = bean.getStatus();
        // The status is used directly as an index into pay_status_array, so it must be within the
        // array's range. Statuses 1 and 3 are shown in grey and all others in red.
        cli_deatail.setRightText(getResources().getStringArray(R.array.pay_status_array)[status]);
        cli_deatail.getRightTextView().setTextColor(status == 1 || status == 3 ? 0xffcccccc : 0xffff0000);

        v.setOnClickListener(v1 -> LifePayBillDetail.launch(getContext(),bean));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.life_pay_empty));
    }
}
