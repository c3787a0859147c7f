/*
 * Hosts the bill history as two swipeable tabs, unpaid first and paid second, each backed by its
 * own list fragment that receives this fragment's arguments (the bean data string and the room
 * address). onAttach sends a user who is not logged in to the login screen and finishes the
 * hosting activity. onViewCreated wires up the pager, the tab indicator and the pager adapter. Tab
 * clicks are never intercepted and need no extra handling.
 */
package com.dorsario.lock.dsq.bill;

import android.content.Context;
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
 * description：已缴费 待缴费账单
 */

public class DsqHistoryBillFragment extends BaseFragment implements TitleIndicatorWithCircle.OnTabClickListener {

    private DsqContinuePayBillFragment continuePayFragment;

    private DsqCompletedPayBillFragment completedPayFragment;

    private TitleIndicatorWithCircle mIndicator;

    private AppViewPager mViewPager;

    /**
     * Both values travel in the arguments bundle that the tab fragments later receive unchanged.
     */
    public static void start(Context activity, String address, String beanData) {

        Bundle args = new Bundle();
        args.putString("extra.key_bean", beanData);
        args.putString("extra_room", address);
        activity.startActivity(SingleTaskTitleActivity.createIntent(activity,
                "历史账单",
                args,
                DsqHistoryBillFragment.class));

    }

    /**
     * Tab ids and positions match the adapter positions: 0 is unpaid and 1 is paid.
     */
    private ArrayList<TabInfo> createTabs() {

        ArrayList<TabInfo> tabs = new ArrayList<>(2);

        tabs.add(0, new TabInfo(0, "待收费", null));
        tabs.add(1, new TabInfo(1, "已收费", null));

        return tabs;
    }

    public void setupViewPager(View view) {

        mViewPager = (AppViewPager) view
                .findViewById(R.id.vp_repair_list);

        mViewPager.setViewTouchMode(true);
        // With a limit of 2 and only two pages, both tab fragments stay created while the user
        // switches between them.
        mViewPager.setOffscreenPageLimit(2);

        mIndicator = (TitleIndicatorWithCircle) view
                .findViewById(R.id.pagerindicator);

        // The indicator starts on tab 0 and follows this pager.
        mIndicator.setupTabs(0, createTabs(), mViewPager);

        mIndicator.setOnClickTabListener(this);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mViewPager.setAdapter(new HistoryPagerAdapter(
                this.getChildFragmentManager()));

    }

    @Override
    public void onTabClick(int position) {

    }

    @Override
    public boolean interceptTabClick(int position) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A logged-out user is sent to the login screen and the activity is closed.
        if (!SessionHelper.isLoggedIn(getContext())) {

            LoginFragment.start(getContext());

            getActivity().finish();

            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dsq_fragment_history_bill, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager(view);
    }

    private class HistoryPagerAdapter extends FragmentPagerAdapter {

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates each tab fragment once and keeps it in a field. Since getCount is 2, the pager
         * asks only for positions 0 and 1; any other position returns null.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:

                    if (continuePayFragment == null) {
                        continuePayFragment = new DsqContinuePayBillFragment();
                    }

                    // Each tab gets the same arguments bundle as this fragment.
                    continuePayFragment.setArguments(getArguments());

                    return continuePayFragment;

                case 1:

                    if (completedPayFragment == null) {
                        completedPayFragment = new DsqCompletedPayBillFragment();
                    }

                    completedPayFragment.setArguments(getArguments());

                    return completedPayFragment;

                default:
                    break;
            }

            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
