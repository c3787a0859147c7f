/*
 * The list of expired coupons. It reuses the base's list styling and refresh flow, but uses
 * InvalidCouponAdapter and pages through the payment API's invalid-coupon call.
 */
package com.dorsario.lock.community.coupon;

import android.content.Context;
import android.os.Bundle;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.PageAdapter;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.tjjrj.R;

public class InValidCouponListFragment extends AbsCouponListFragment {
    public InValidCouponListFragment() {
    }

    /**
     * Starts the screen in a title-bar activity titled with the failed-coupons string and reports
     * a view-expired-vouchers tracking event under the coupon click label.
     */
    public static final void launch(Context context) {
        Bundle args = new Bundle();
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.failed_coupons), args, InValidCouponListFragment.class));
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickCoupon, TrackingLabels.ViewExpiredVouchers);
    }

    @Override
    protected PageAdapter createAdapter(Context context) {
        return new InvalidCouponAdapter(this.getContext());
    }

    @Override
    protected void requestPage(String key, int offset, int page) {
        // The offset is ignored; only key and page go to the API. onDataLoaded and handleLoadError
        // handle success and failure.
        this.sendRequest(this.mService.getInvalidCoupons(key, page), this::onDataLoaded, this::handleLoadError);
    }
}
