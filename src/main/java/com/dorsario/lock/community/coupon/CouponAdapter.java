/*
 * Turns a list of CouponBean items into coupon rows drawn in the valid style, handing each row's
 * view setup and binding to CouponItemHolder.
 */
package com.dorsario.lock.community.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

public class CouponAdapter extends ListAdapter<CouponBean> {
    private final Context mContext;

    public CouponAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponBean couponBean = getItem(position);
        View view;
        CouponItemHolder holder;
        if (convertView == null) {
            holder = new CouponItemHolder(mContext, parent, R.layout.item_coupon);
            view = holder.getRootView();
        } else {
            view = convertView;
            // The holder is recovered from the tag its constructor set, so a recycled row skips
            // inflation and view lookups and only rebinds.
            holder = (CouponItemHolder) view.getTag();
        }
        holder.bind(couponBean);
        return view;
    }
}
