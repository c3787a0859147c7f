/*
 * Shows a pull-to-refresh list of phone top-up orders, fetched page by page from the payment API
 * and filtered by an id read from the fragment arguments. Each row shows the date, amount, number,
 * a colored status label and a carrier icon, and opens the order detail on tap. A subscribed
 * PhoneOrderItem event replaces the matching order in place, so changes show without reloading.
 */
package com.dorsario.lock.community.pay;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.TimeFormatUtils;
import com.dorsario.tjjrj.R;

public class MobilePayBillList extends PullToRefreshListFragment<PhoneOrderBean> {

    /**
     * This is read from the arguments in onViewCreated, defaulting to -1, and sent with every page
     * request; until then it holds 0.
     */
    private int beanId;

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new PhoneOrderAdapter(this);
    }

    @Override
    protected void requestRefreshData(int currentPage) {
        requestPage(null, 1, currentPage);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.community_phone_no_record));
        final Bundle args = getArguments();
        beanId = args.getInt("extra.key_bean", -1);
        subscribeEvent(PhoneOrderItem.class, event -> {
            final PhoneOrderBean bean = event.order;
            ListAdapter adapter2 = (ListAdapter) getListAdapter();
            // The adapter reports the position of the event's order, and only a position of zero
            // or more is replaced, so events for orders not in the list are ignored.
            final int position = adapter2.getItemPosition(bean);
            if (position > -1) {
                adapter2.replaceItem(position, bean);
            }
        });
    }

    @Override
    protected void requestPage(String filter, int from, int pageItem) {
        // Loaded pages go to onDataLoaded and failures go to handleLoadError.
        sendRequest(ApiClient.getInstance().getPaymentApi().getLifeOrderList(from, pageItem, beanId, -1, -1), this::onDataLoaded, this::handleLoadError);
    }

    protected void bindItemView(PhoneOrderBean item, View view) {
        TextView dateView = (TextView) view.findViewById(R.id.tv_title);
        // As on the detail page, createTime is multiplied by 1000 before formatting.
        dateView.setText(TimeFormatUtils.formatDate(item.createTime * 1000));

        CommonListItemView detailView = (CommonListItemView) view.findViewById(R.id.cli_deatail);
        detailView.setText("-" + item.orderAmount);
        detailView.setDetailText(getString(R.string.recharge) + item.orderAmount + getString(R.string.yuan) + "－" + item.telePhone);

        int status = item.getStatus();
        // The status is used directly as an index into pay_status_array, so it must lie within
        // that array's range or the lookup throws.
        detailView.setRightText(getResources().getStringArray(R.array.pay_status_array)[status]);

        int res = R.drawable.ic_default_empty;
        if (getString(R.string.mobile).equals(item.mobileBean.operator)) {
            res = R.drawable.ic_comm_pay_yd;
        } else if (getString(R.string.unicom).equals(item.mobileBean.operator)) {
            res = R.drawable.ic_comm_pay_lt;
        } else if (getString(R.string.dianxin).equals(item.mobileBean.operator)) {
            res = R.drawable.ic_comm_pay_dx;
        }
        // This uses the same carrier matching as the detail page; an unmatched operator keeps the
        // default empty icon.
        detailView.setLeftIconResource(res);

        // Statuses 1 and 3 are shown in gray, all others in red
        detailView.getRightTextView().setTextColor((status == 1 || status == 3) ? Color.LTGRAY : Color.RED);

        view.setOnClickListener(v -> {
            MobilePayBillDetail.open(getContext(), item);
        });
    }
}
