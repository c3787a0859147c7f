/*
 * Hosts the meeting screens as swipeable tabs under a styled title bar. onViewCreated first builds
 * the title bar, tabs and pager, then obtains the meeting API client. The tab list always holds
 * the personal-meeting and meeting-room pages and adds an approval page only when a stored user
 * preference is set. Page changes show a filter icon, handled by the meeting-room page, only while
 * that page is selected, and reset the title.
 */
package com.dorsario.lock.service.meeting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.adapter.CommonFragmentPagerAdapter;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicatorWithCircle;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.MeetingApi;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class MeetingFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private AppTitleBar titleBar;

    private MeetingApi mService;

    private SimpleTitleIndicatorWithCircle mIndicator;
    private AppViewPager mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitleAndTabs(view);
        initService();
    }

    private void initService() {
        mService = ApiClient.getInstance().getDoorApi();
    }

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.meeting_manager), null, MeetingFragment.class));
    }

    private void initTitleAndTabs(View view) {
        titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle(getActivity().getResources().getString(R.string.meeting_manager));
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }

        mIndicator = (SimpleTitleIndicatorWithCircle) view.findViewById(R.id.indicator_meeting);
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_meeting);
        // Keeps two pages on each side alive, which covers all three possible tabs without
        // recreating them.
        mViewPager.setOffscreenPageLimit(2);

        final List<TabInfo> tabs = buildTabs();
        // The indicator and the adapter share one tab list, so their positions match; tab 0 starts
        // selected.
        mIndicator.setupTabs(0, tabs, mViewPager);
        mViewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), tabs));
        mViewPager.addOnPageChangeListener(this);
    }

    private List<TabInfo> buildTabs() {
        final ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, getString(R.string.my_meeting), MeetingMineFragment.class));
        tabs.add(new TabInfo(1, getString(R.string.meeting_room), MeetingRoomFragment.class));
        // The third tab depends on this stored flag; with it off, the pager has only positions 0
        // and 1.
        final boolean isOfficeCheck = AppPreferences.isUserOfficeCheck(getActivity());
        if (isOfficeCheck) {
            tabs.add(new TabInfo(2, getString(R.string.meeting_room_approval), MeetingApprovalFragment.class));
        }
        return tabs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Position 1 is the meeting-room tab. The adapter's getItem(1) is cast to
        // MeetingRoomFragment and set as the handler for the filter icon; the cast holds because
        // buildTabs puts that class at index 1.
        if (position == 1) {
            final MeetingRoomFragment fragment = ((MeetingRoomFragment) ((CommonFragmentPagerAdapter) mViewPager.getAdapter()).getItem(1));
            getTitleBar().setRightIcon(R.drawable.meeting_nav_filter, fragment);
        } else {
            getTitleBar().hideRightIcon();
        }
        if (position == 3) {
            getTitleBar().setTitle(getString(R.string.meeting_room_approval));
        } else {
            getTitleBar().setTitle(R.string.meeting_manager);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
