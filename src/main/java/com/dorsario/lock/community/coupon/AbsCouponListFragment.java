/*
 * Base for coupon list screens. It gets the payment API client on create and turns each
 * pull-to-refresh page request into a call to the subclass's requestPage. It also adds a title-bar
 * link to the rule description screen and styles the list as padded cards with blank gaps between
 * them.
 */
package com.dorsario.lock.community.coupon;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import app.ui.helper.DensityUtil;

import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.fragments.PullToRefreshListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.PaymentApi;
import com.dorsario.tjjrj.R;

public abstract class AbsCouponListFragment extends PullToRefreshListFragment<CouponBean> {
    protected PaymentApi mService;

    @Override
    protected void requestRefreshData(int page) {
        // A refresh passes no key and a zero offset, so only the page number reaches requestPage.
        this.requestPage(null, 0, page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses send their page requests through mService, so it must be set before any page
        // is requested.
        this.mService = ApiClient.getInstance().getPaymentApi();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The right-hand title text opens RuleDescriptionFragment in its own screen.
        this.getTitleBar().addRightText(this.getString(R.string.rule_description), v -> RuleDescriptionFragment.launch(this.getContext()));

        // 8dp padding on the left, top and right, none at the bottom.
        this.getListView().setPadding(DensityUtil.dip2px(this.getContext(), 8.0F), DensityUtil.dip2px(this.getContext(), 8.0F), DensityUtil.dip2px(this.getContext(), 8.0F), 0);
        // ColorDrawable(0) is fully transparent, so with a 12dp divider height each divider is an
        // empty gap between items.
        this.getListView().setDivider(new ColorDrawable(0));
        this.getListView().setDividerHeight(DensityUtil.dip2px(this.getContext(), 12.0F));
    }
}
