/*
 * Hosts a two-page bill screen: a ViewPager of unpaid and continue-payment bill fragments under a
 * tab indicator, plus a title-bar link to the payment record screen. start() packs the bean and
 * room strings into an arguments bundle, and the pager adapter hands that same bundle to each page
 * it creates. onViewCreated drives initViews, which builds the tab list, wires the indicator to
 * the pager and only then installs the adapter. Tab clicks are reported to the stats tracker.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.component.tab.TitleIndicatorWithCircle;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 账单缴费管理
 */
public class DsqBillManageFrament extends BaseFragment implements TitleIndicator.OnTabClickListener, TitleIndicatorWithCircle.OnTabClickListener {
    private AppViewPager mViewPager;
    /**
     * Shared tab list filled by createTabs; a capacity of 2 matches the two pages the adapter
     * reports.
     */
    private ArrayList<TabInfo> tabInfos = new ArrayList<>(2);
    private DsqUnPayFragment unPayFragment;
    private DsqContinuePayFragment continuePayFragment;
    private TitleIndicatorWithCircle mIndicator;

    public static void start(Context context, String bean, String room) {
        Bundle data = new Bundle();
        // These keys match the ones DsqCompletedPayBillFragment and DsqContinuePayBillFragment
        // read in onCreate.
        data.putString("extra.key_bean", bean);
        data.putString("extra_room", room);
        Intent i = TitleBarFragmentActivity.createIntent(context, "账单缴费", data, DsqBillManageFrament.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // this lets start() be called with any Context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Appends to the field rather than to a fresh list. The tab order here (0 unpaid, 1 continue)
     * must match the positions handled in BillPagerAdapter.getItem.
     */
    private ArrayList<TabInfo> createTabs() {
        tabInfos.add(new TabInfo(0, getString(R.string.bills_to_be_paid), DsqUnPayFragment.class));
        tabInfos.add(new TabInfo(1, getString(R.string.to_be_paid), DsqContinuePayFragment.class));
        return tabInfos;
    }

    @Override
    public void onTabClick(int position) {
        // Position 0 is reported as the pending-payment tab; every other position counts as the
        // continue-payment tab.
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), TrackingLabels.ClickPropertyFee
                , position == 0 ? TrackingLabels.PendingPaymentTab : TrackingLabels.ContinuePaymentTab);
    }

    @Override
    public boolean interceptTabClick(int index) {
        // Returning false for every index lets each tab click go through.
        return false;
    }

    public void initViews(View view) {
        getTitleBar().setTitleTextSize(getResources().getDimensionPixelSize(R.dimen.title_size));
        getTitleBar().addRightText(getString(R.string.life_pay_recorder), (view1) -> {
            DsqBillRecordFragment.start(getActivity());
        }).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.right_bar_size));
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_repair_list);
        mViewPager.setViewTouchMode(true);
        // With only two pages, a limit of 2 keeps the other page's fragment alive when switching
        // tabs.
        mViewPager.setOffscreenPageLimit(2);
        mIndicator = (TitleIndicatorWithCircle) view.findViewById(R.id.pagerindicator);
        mIndicator.setupTabs(0, createTabs(), mViewPager);
        mIndicator.setOnClickTabListener(this);
        mViewPager.setAdapter(new BillPagerAdapter(getChildFragmentManager()));
    }

    private class BillPagerAdapter extends FragmentPagerAdapter {

        public BillPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragments are cached in the outer fields, so a repeated request returns the same
         * instance. FragmentPagerAdapter only asks when the page is not already in the child
         * FragmentManager.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fr = null;
            switch (position) {
                case 0: {
                    if (unPayFragment == null) {
                        unPayFragment = new DsqUnPayFragment();
                    }
                    // Each page gets this fragment's own arguments, which carry the bean and room
                    // values set by start().
                    unPayFragment.setArguments(getArguments());
                    return unPayFragment;
                }
                case 1: {
                    if (continuePayFragment == null) {
                        continuePayFragment = new DsqContinuePayFragment();
                    }
                    continuePayFragment.setArguments(getArguments());
                    return continuePayFragment;
                }
            }

            return fr;
        }

        @Override
        public int getCount() {
            // Must stay in step with createTabs, which adds exactly two tabs.
            return 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dsq_fragment_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

}
