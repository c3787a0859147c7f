/*
 * The list of usable coupons. It shares the base's styling and refresh flow but pages through the
 * payment API's valid-coupon call. Tapping a coupon that has QR content opens CouponDetailFragment
 * for a result. A NoOpCouponCallback event triggers a refresh. An empty list shows a custom view,
 * and a non-empty list ends with a footer entry; both lead to the expired list.
 */
package com.dorsario.lock.community.coupon;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.loadmore.LoadMoreDefaultFooterView;
import com.dorsario.component.loadmore.LoadMoreState;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.tjjrj.R;

public class ValidCouponListFragment extends AbsCouponListFragment {
    public ValidCouponListFragment() {
    }

    public static void launch(Context context) {
        Bundle args = new Bundle();
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.voucher_my), args, ValidCouponListFragment.class));
    }

    @Override
    protected void resetLoadMore() {
        // Replaces the default load-more footer so the expired-coupon entry can appear at the end
        // of the list.
        this.loadMoreContainer.setFooterView(new ValidCouponListFragment.FooterView(this.getContext()));
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new CouponAdapter(this.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each NoOpCouponCallback event triggers a refresh, with false passed to requestRefresh.
        this.subscribeEvent(NoOpCouponCallback.class, event -> this.requestRefresh(false));
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        CouponBean couponBean = (CouponBean)this.getListAdapter().getItem(position);
        // Coupons without QR content are not opened, since the detail screen is built around the
        // QR code.
        if (couponBean != null && !TextUtils.isEmpty(couponBean.qrcodeContent)) {
            // Request code 1 identifies the result coming back from the detail screen.
            CouponDetailFragment.show(this, couponBean, 1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Inflated without a parent and handed to the empty view as its custom content.
        View emptyView = LayoutInflater.from(this.getContext()).inflate(R.layout.empty_coupon_layout, null, false);
        emptyView.findViewById(R.id.btn_check_expired).setOnClickListener(v -> InValidCouponListFragment.launch(this.getContext()));
        this.getEmptyView().setCustomEmptyView(emptyView);
    }

    @Override
    protected void requestPage(String key, int offset, int page) {
        // The offset is ignored; only key and page go to the API. onDataLoaded and handleLoadError
        // handle success and failure.
        this.sendRequest(this.mService.getValidCoupons(key, page), this::onDataLoaded, this::handleLoadError);
    }

    /**
     * A load-more footer that adds one extra row, the entry to expired coupons, whose text view
     * launches InValidCouponListFragment.
     */
    private static class FooterView extends LoadMoreDefaultFooterView {
        private final View invalidEntryView;

        public FooterView(Context context) {
            super(context);
            // Inflated against the footer without attaching; showEndState adds or removes it as
            // the list state changes.
            this.invalidEntryView = LayoutInflater.from(context).inflate(R.layout.item_coupon_checkinvalid, this, false);
            this.invalidEntryView.findViewById(android.R.id.text1).setOnClickListener(v -> InValidCouponListFragment.launch(context));
        }

        @Override
        public void showEndState(LoadMoreState state, boolean emptyResult, boolean hasMore) {
            super.showEndState(state, emptyResult, hasMore);
            // Show the entry to expired coupons only at the end of a non-empty list
            if (!hasMore && !emptyResult) {
                // Checked because adding a view that already has a parent throws
                // IllegalStateException, and this can run on every end state.
                if (this.invalidEntryView.getParent() == null) {
                    this.addView(this.invalidEntryView);
                }
            } else {
                // Covers both "more pages to load" and "empty result", so the entry never shows in
                // the middle of paging.
                this.removeView(this.invalidEntryView);
            }
        }
    }
}
