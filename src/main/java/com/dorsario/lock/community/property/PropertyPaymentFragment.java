/*
 * Property-fee payment hub with two tabs in a view pager: bills still to pay, and orders whose
 * payment can be continued. A title-bar link opens the payment records and reports the click.
 * Attaching the fragment clears the stored new-property-bill flag. The fragment listens for
 * ItemCount events, which TabContinuePayFragment posts after each load, and shows the count in the
 * second tab's title.
 */
package com.dorsario.lock.community.property;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabIndicatorAdapter;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class PropertyPaymentFragment extends BaseFragment implements TitleIndicator.OnTabClickListener {

    private AppViewPager mViewPager;
    private SimpleTitleIndicator mIndicator;
    /**
     * createTabs appends to this field instead of clearing it, so it holds exactly two tabs only
     * after its first call.
     */
    private ArrayList<TabInfo> tabList = new ArrayList<>(2);

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context, context.getString(R.string.community_menu_properties_pay), null, PropertyPaymentFragment.class));
    }

    private void showPendingCount(ItemCount count) {

        // A count of 3 gives the to_be_paid text followed by "(3)"; a count of 0 or less shows the
        // plain text.
        int orderCount = count.count;
        mIndicator.getTextView(1).setText(getString(R.string.to_be_paid) + (orderCount > 0 ? "(" + orderCount + ")" : ""));
    }

    private ArrayList<TabInfo> createTabs() {
        tabList.add(new TabInfo(0, getString(R.string.bills_to_be_paid), TabUnPayFragment.class));
        tabList.add(new TabInfo(1, getString(R.string.to_be_paid), TabContinuePayFragment.class));
        return tabList;
    }

    @Override public void onTabClick(int position) {
        // Position 0 is reported as the pending-payment tab, and every other position as the
        // continue-payment tab.
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, position == 0 ? TrackingLabels.PendingPaymentTab : TrackingLabels.ContinuePaymentTab);
    }

    public void initViews(View view) {
        // The dimension is in pixels, and the right-hand text is given a pixel size to match.
        getTitleBar().setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.title_size));
        // The right title-bar text opens the payment records and logs that click.
        getTitleBar().addRightText(getString(R.string.life_pay_recorder), v -> {
            PropertyBillRecordFragment.launch(getActivity());
            StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee, TrackingLabels.PaymentRecords);
        }).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.right_bar_size));
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_wallet_list);
        mIndicator = (SimpleTitleIndicator) view.findViewById(R.id.pagerindicator);

        ArrayList<TabInfo> tabList = createTabs();
        // The first tab is selected initially, and the indicator follows the pager.
        mIndicator.setTabs(0, tabList, mViewPager);
        mIndicator.setOnClickTabListener(this);
        // The child fragment manager nests the tab fragments inside this fragment, so they follow
        // its lifecycle.
        mViewPager.setAdapter(new TabIndicatorAdapter(getChildFragmentManager(), tabList));
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Opening this screen marks new property bills as seen.
        AppPreferences.setNewPropertyBill(getContext(), false);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Updates the second tab's title whenever a pending-order count is published.
        subscribeEvent(ItemCount.class, count -> showPendingCount(count));
    }
}
