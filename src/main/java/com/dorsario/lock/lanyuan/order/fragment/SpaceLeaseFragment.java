/*
 * Shows space lease orders in a pager with three tabs, labelled by order_all, oder_state_no and
 * oder_state_yes and backed by WholeFragment, PendingPaymentFragment and AlreadyPaidFragment.
 * onViewCreated builds the pager, links the tab indicator to it using the tabs from createTabs,
 * and installs an adapter that creates each page fragment on first request and keeps it in this
 * fragment's fields. On attach, when no session is logged in, it opens login and finishes the host
 * activity. An OK result for request code 200 switches back to the first tab.
 */
package com.dorsario.lock.lanyuan.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicatorWithCircle;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 空间租赁订单列表
 */

public class SpaceLeaseFragment extends BaseFragment implements TitleIndicatorWithCircle.OnTabClickListener {

    /**
     * Set only in initViewPager. onActivityResult reads it, so it is null until the view has been
     * created.
     */
    private AppViewPager mViewPager;
    private TitleIndicatorWithCircle mIndicator;
    /**
     * These page fragments are created lazily by the adapter and reused on later calls for the
     * same position.
     */
    private WholeFragment wholeFragment;
    private PendingPaymentFragment pendingPaymentFragment;
    private AlreadyPaidFragment alreadyPaidFragment;

    /**
     * Starts SingleTaskTitleActivity to host this fragment, using the space_lease string as the
     * title.
     */
    public static void launch(Context context) {
        context.startActivity(SingleTaskTitleActivity.createIntent(
                context, context.getString(R.string.space_lease), null, SpaceLeaseFragment.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_query, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViewPager(view);
    }

    /**
     * Tab ids 0, 1 and 2 match the positions handled in getItem. Adding a tab needs a matching
     * case there and a higher getCount.
     */
    private ArrayList<TabInfo> createTabs() {
        final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>(3);
        tabs.add(new TabInfo(0, getString(R.string.order_all), null));
        tabs.add(new TabInfo(1, getString(R.string.oder_state_no), null));
        tabs.add(new TabInfo(2, getString(R.string.oder_state_yes), null));
        return tabs;
    }

    public void initViewPager(View view) {
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_repair_list);
        mViewPager.setViewTouchMode(true);
        // With three pages, a limit of 2 keeps every page alive whichever one is showing: from
        // page 0, both page 1 and page 2 are within two steps.
        mViewPager.setOffscreenPageLimit(2);
        mIndicator = (TitleIndicatorWithCircle) view.findViewById(R.id.pagerindicator);
        // The indicator starts on tab 0 and is tied to the pager before the adapter is set.
        mIndicator.setupTabs(0, createTabs(), mViewPager);
        mIndicator.setOnClickTabListener(this);
        // Pages are held by the child FragmentManager, so they belong to this fragment rather than
        // to the activity.
        mViewPager.setAdapter(new SpaceLeasePagerAdapter(getChildFragmentManager()));
    }

    @Override
    public void onTabClick(int position) {

    }

    @Override
    public boolean interceptTabClick(int position) {
        return false;
    }

    private class SpaceLeasePagerAdapter extends FragmentPagerAdapter {

        public SpaceLeasePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter asks for a position only when its page is not already in the
         * manager. The null checks make any repeat call return the same instance.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (wholeFragment == null) {
                        wholeFragment = new WholeFragment();
                    }
                    return wholeFragment;
                case 1:
                    if (pendingPaymentFragment == null) {
                        pendingPaymentFragment = new PendingPaymentFragment();
                    }
                    return pendingPaymentFragment;
                case 2:
                    if (alreadyPaidFragment == null) {
                        alreadyPaidFragment = new AlreadyPaidFragment();
                    }
                    return alreadyPaidFragment;
                default:
                    // Unreachable while getCount returns 3, since positions stay in the range 0 to
                    // 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 200 with RESULT_OK resets the pager to the first tab. Other results
        // are left to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 200){
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When not logged in, the login screen is started and the host activity is finished, so
        // this list is never shown without a session.
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            getActivity().finish();
        }
    }

}
