/*
 * Shows a non-paged list of property bills under a header that names the household. The screen is
 * opened through start with a list of bills stored under the "extra.key_bean" key.
 * requestRefreshData takes its data from one of two sources: if that key holds a String, it treats
 * the value as order ids and loads the bills from the payment API; otherwise it reads the key as a
 * parcelable list. The header is inflated in onViewCreated and stays hidden until the first bill
 * is bound to it. Subclasses replace createHeaderView and requestRefreshData.
 */
package com.dorsario.lock.community.property;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.community.property.bean.PropertyBillBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class PropertyDetailWithMultipleOrderFragment extends PullToRefreshListFragment<PropertyBillBean> {

    /**
     * The same key carries a String order id in the pay-record subclass, which is why
     * requestRefreshData checks which type it holds.
     */
    public static void start(Context context, ArrayList<PropertyBillBean> data) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("extra.key_bean", data);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.pay_order_details), bundle, PropertyDetailWithMultipleOrderFragment.class));
    }

    /**
     * Null until onViewCreated runs; it is protected so subclasses can bind their own header into
     * it.
     */
    protected View headerView;



    @SuppressLint("SetTextI18n") private void bindHeader(PropertyBillBean bean) {
        // With no bill the header stays hidden.
        if (bean == null) return;
        headerView.setVisibility(View.VISIBLE);
        TextView nameTv = (TextView) headerView.findViewById(R.id.nameTv);
        nameTv.setText(bean.houseHoldName);
    }

    /**
     * Left empty because load-more is disabled, so a refresh delivers the whole list at once.
     */
    @Override protected void requestPage(String keyword, int pageOffset, int pageSize) {

    }


    @Override protected PageAdapter createAdapter(Context context) {
        return new PropertyBillAdapter();
    }

    protected View createHeaderView() {
        // The list view is passed as the parent only to supply layout params; addHeaderView
        // attaches the view.
        return getLayoutInflater(null).inflate(R.layout.header_multiple_property_detail, getListView(), false);
    }

    @SuppressWarnings("unchecked")
    @Override protected void requestRefreshData(int pageOffset) {
        // Either an order number to load from the server, or the bills passed in directly
        String orderIds = getActivity().getIntent().getStringExtra("extra.key_bean");
        // Bundle.getString returns null when the key holds a list instead of a String, so a screen
        // opened through start takes the else branch.
        if (orderIds != null) {
            sendRequest(ApiClient.getInstance().getPaymentApi().getOrderDetail(orderIds), response -> {
                // The response's productList must have at least one entry, because its first bill
                // fills the header.
                bindHeader(response.productList.get(0));
                PageResult<PropertyBillBean> pager = new PageResult<>();
                pager.dataList = new ArrayList<>(response.productList);
                onDataLoaded(pager);
            }, this::handleLoadError);
        } else {
            ArrayList<PropertyBillBean> bills = getActivity().getIntent().getParcelableArrayListExtra("extra.key_bean");
            // The list passed to start must be non-empty for the same reason.
            bindHeader(bills.get(0));
            PageResult<PropertyBillBean> pager = new PageResult<>();
            pager.dataList = bills;
            onDataLoaded(pager);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(getResources().getDrawable(R.drawable.list_rect_divider));
        getListView().setDividerHeight(DensityUtil.dip2px(getContext(),12));
        // Load-more is switched off because both data paths return the complete list in one page.
        setLoadMoreEnabled(false);
        setEmptyText(getString(R.string.no_bill));
        headerView = createHeaderView();
        // Kept hidden so that an empty or loading list does not show a blank header.
        headerView.setVisibility(View.GONE);
        getListView().addHeaderView(headerView);
    }

    class PropertyBillAdapter extends ListAdapter<PropertyBillBean> {

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            PropertyBillHolder holder;
            if (convertView == null) {
                convertView = PropertyDetailWithMultipleOrderFragment.this.getLayoutInflater(null)
                        .inflate(R.layout.item_property_order_detail1, parent, false);
                holder = new PropertyBillHolder(convertView);
            } else {
                // The holder is recovered from the recycled row's tag, so each row inflates and
                // wires up its holder only once.
                holder = (PropertyBillHolder) convertView.getTag();
            }

            holder.bindBill(getItem(position));
            return convertView;
        }
    }
}
