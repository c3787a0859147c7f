/*
 * Lists the vouchers passed to launch under a "no voucher" header row and reports the one tapped.
 * launch stores the coupons in the arguments and opens the fragment in a TitleBarFragmentActivity
 * titled with the voucher string. onViewCreated builds the header and a CouponAdapter, and its
 * item listener turns a list position into a coupon or null.
 */
package com.dorsario.lock.community.life;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.lock.community.coupon.CouponAdapter;
import com.dorsario.lock.community.creator.CouponHolder;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

import app.event.EventBus;

/**
 * The vouchers usable for a utility payment. Picking one, or the "no voucher" row above the list,
 * posts a CouponHolder (its coupon null for no voucher), which GoPayFragment applies, and closes.
 */
public class LifePayVoucherFragment extends BaseFragment {
    private static final String EXTRA_COUPONS = "extra.coupons";

    public static void launch(Context context, ArrayList<CouponBean> coupons) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_COUPONS, coupons);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.voucher_my), bundle, LifePayVoucherFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The inflated root is cast straight to ListView, so common_listview must have a ListView
        // as its root.
        ListView listView = (ListView) view;
        // Inflated with the list as parent but not attached, so it gets list-item layout params;
        // addHeaderView attaches it.
        TextView none = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, listView, false);
        none.setText(R.string.life_pay_no_voucher);
        listView.addHeaderView(none);
        CouponAdapter adapter = new CouponAdapter(getContext());
        ArrayList<CouponBean> coupons = getArguments().getParcelableArrayList(EXTRA_COUPONS);
        // A missing list becomes an empty one so the adapter never holds null.
        adapter.replaceData(coupons == null ? new ArrayList<>() : coupons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Positions count the header: with one header, position 0 gives index -1, meaning no
            // voucher, and position 1 gives index 0, the adapter's first coupon.
            int index = position - listView.getHeaderViewsCount();
            EventBus.getDefault().post(new CouponHolder(index < 0 ? null : adapter.getItem(index)));
            // The event is posted before the host activity closes, so the choice goes out even
            // though this screen ends.
            getActivity().finish();
        });
    }
}
