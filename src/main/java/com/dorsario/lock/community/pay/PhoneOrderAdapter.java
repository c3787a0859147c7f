/*
 * List adapter for phone top-up orders: it inflates and styles a row only when no recycled view is
 * given, then has MobilePayBillList bind each order into the row.
 */
package com.dorsario.lock.community.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.community.pay.bean.PhoneOrderBean;
import com.dorsario.tjjrj.R;

/**
 * 话费订单
 */
class PhoneOrderAdapter extends ListAdapter<PhoneOrderBean> {

    final MobilePayBillList billList;

    PhoneOrderAdapter(MobilePayBillList fragment) {
        this.billList = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Styling runs only for newly inflated rows, so recycled rows keep it.
        if(convertView == null){
            convertView = LayoutInflater.from(billList.getContext()).inflate(R.layout.item_list_siple_section, parent, false);
            CommonListItemView cliv = (CommonListItemView) convertView.findViewById(R.id.cli_deatail);
            cliv.setStyle(2);
            cliv.setRightIconVisibility(View.GONE);
            View textContainer = cliv.getTextContainer();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
            // Clears the text container's left margin and keeps the other three.
            params.setMargins(0, params.topMargin, params.rightMargin, params.bottomMargin);
            textContainer.setLayoutParams(params);
        }
        PhoneOrderBean bean = getItem(position);
        // All data binding is done by the owning fragment, for new and recycled rows alike.
        billList.bindItemView(bean, convertView);

        return convertView;
    }
}
