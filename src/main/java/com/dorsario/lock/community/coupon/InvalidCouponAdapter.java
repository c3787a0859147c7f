/*
 * Turns a list of CouponBean items into coupon rows in the invalid style, reusing recycled rows
 * through the holder stored in each row's tag.
 */
package com.dorsario.lock.community.coupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

public class InvalidCouponAdapter extends ListAdapter<CouponBean> {
    private final Context mContext;

    public InvalidCouponAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CouponBean couponBean = getItem(position);
        View view;
        CouponItemHolder holder;
        if (convertView == null) {
            // Passing false makes the holder use the invalid header background and show the
            // invalid icon on every bind.
            holder = new CouponItemHolder(mContext, parent, R.layout.item_coupon, false);
            view = holder.getRootView();
        } else {
            view = convertView;
            holder = (CouponItemHolder) view.getTag();
        }
        holder.bind(couponBean);
        return view;
    }
}
