/*
 * Order-detail screen opened with a single order id rather than a list of bills. It reuses the
 * parent's list, adapter and view setup, but swaps in a header layout that shows the order number,
 * creation date and amount breakdown. On every refresh it loads the order from the payment API,
 * fills the header from the order, and hands its products to the list as one page.
 */
package com.dorsario.lock.community.property;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.community.property.bean.PropertyOrderBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class PropertyDetailWithPayRecordFragment extends PropertyDetailWithMultipleOrderFragment {

    public static void start(Context context, String orderIds) {
        Bundle bundle = new Bundle();
        // The id is stored under the same key the parent uses for a bill list, so the parent's
        // type check would also treat it as a String.
        bundle.putString("extra.key_bean", orderIds);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.order_details), bundle, PropertyDetailWithPayRecordFragment.class));
    }

    @Override protected View createHeaderView() {
        return getLayoutInflater(null).inflate(R.layout.header_property_order_detail, getListView(), false);
    }

    @SuppressLint("SetTextI18n") private void bindOrderHeader(PropertyOrderBean bean) {
        headerView.setVisibility(View.VISIBLE);

        ((TextView) headerView.findViewById(R.id.tv_order_no)).setText(bean.orderNo);
        ((TextView) headerView.findViewById(R.id.tv_order_create_date)).setText(DateUtils.formatDate(bean.createTime*1000L));
        ((TextView) headerView.findViewById(R.id.tv_amount)).setText(String.format("%.02f", bean.amount));
        ((TextView) headerView.findViewById(R.id.tv_coupon)).setText(String.format("%.02f", bean.couponAmount));
        ((TextView) headerView.findViewById(R.id.tv_balance)).setText(String.format("%.02f", bean.balanceAmount));
        ((TextView) headerView.findViewById(R.id.tv_third_amount)).setText(String.format("%.02f", bean.thirdAmount));
    }

    @Override protected void requestRefreshData(int pageOffset) {
        String id = getActivity().getIntent().getStringExtra("extra.key_bean");

        sendRequest(ApiClient.getInstance().getPaymentApi().getOrderDetail(id), bean -> {
            // The header is filled before the list so that it becomes visible together with the
            // rows.
            bindOrderHeader(bean);
            PageResult<PropertyBillBean> pager = new PageResult<>();
            // The products are copied into a fresh ArrayList to match the PageResult dataList
            // field.
            pager.dataList = new ArrayList<>(bean.productList);
            onDataLoaded(pager);
        }, this::handleLoadError);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
