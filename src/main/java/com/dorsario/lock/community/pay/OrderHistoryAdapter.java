/*
 * Shows order history as an expandable list whose group headers are dates and whose rows are
 * single orders. The adapter only creates the views. The owning fragment's bindOrderItem fills
 * each row, so order formatting lives in the fragment.
 */
package com.dorsario.lock.community.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.GroupedExpandableAdapter;
import com.dorsario.lock.community.pay.bean.OrderHistoryBean;
import com.dorsario.tjjrj.R;

class OrderHistoryAdapter extends GroupedExpandableAdapter<OrderHistoryBean> {
    final TelOrderHistoryFragment fragment;

    OrderHistoryAdapter(TelOrderHistoryFragment fragment, PinnedHeaderExpandableListView listView, Context context) {
        super(listView, context);
        this.fragment = fragment;
    }

    @Override
    protected void bindChildView(View view, int childPosition, int groupPosition, boolean isLastChild) {
        // Looks up this row's order and hands it, with the view, to the fragment for binding.
        OrderHistoryBean orderHistoryBean = (OrderHistoryBean) getChild(childPosition, groupPosition);
        fragment.bindOrderItem(orderHistoryBean, view);
    }

    @Override
    protected View createChildView(ViewGroup viewGroup) {
        return LayoutInflater.from(getContext()).inflate(R.layout.order_history_item, null);
    }

    @Override
    protected View createGroupView() {
        View view = mInflater.inflate(R.layout.section_group_header, null);
        // Inflating with a null parent drops the layout's own root size, so the 40dp header height
        // is applied here in pixels.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 40.0F)));
        return view;
    }

    /**
     * The header layout's root must be a TextView, because the cast writes the group name straight
     * into it.
     */
    @Override
    protected void bindGroupView(View view, int i) {
        ((TextView)view).setText(groups.get(i).getName());
    }
}
