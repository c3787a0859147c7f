/*
 * Hosts the attendance screen as three pager tabs: punch-in, statistics and approval. Launch
 * arguments can choose the first tab and a date for the statistics tab. Arguments are read in
 * onCreate, before onViewCreated builds the title bar and pager from them. Resetting the progress
 * indicator on ResetEvent and stopping location updates on destroy are tied to this screen's
 * lifetime.
 */
package com.dorsario.lock.service.attendance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.dorsario.lock.service.attendance.fragment.approval.AttendanceApprovalFragment;
import com.dorsario.lock.service.attendance.fragment.attcard.AttCardFragment;
import com.dorsario.lock.service.attendance.fragment.statistics.AttendanceStatisticsFragment;
import com.dorsario.lock.service.event.ResetEvent;
import com.dorsario.lock.service.manager.AttendanceLocationManager;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class HomeAttCardFragment extends BaseFragment {
    private AppViewPager viewPager;
    private SimpleTitleIndicatorWithCircle tabIndicator;
    /**
     * Tab to show first, read from the "index" argument; Bundle.getInt returns 0 when the key is
     * absent, which opens the punch-in tab.
     */
    private int index = 0;
    /**
     * Passed on to the statistics tab only when it is the tab opened first.
     */
    private String jumpDate;
    private AppTitleBar titleBar;

    private void initViews(View view) {
        tabIndicator = (SimpleTitleIndicatorWithCircle) view.findViewById(R.id.attcard_home_tab_indicator);
        viewPager = (AppViewPager) view.findViewById(R.id.attcard_home_body);
        // The title bar is styled only when this fragment sits in an activity that supplies one.
        titleBar = getTitleBar();
        if (titleBar != null) {
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);

            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
        List<TabInfo> tabs = createTabs();
        // The pager and the indicator each get their own list from createTabs, built from the same
        // index and date, so both show the same three tabs.
        viewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), tabs));
        tabIndicator.setupTabs(index, createTabs(), viewPager);
    }

    public static void start(Context context) {
        // The fixed title is the literal here, and no arguments are passed, so the screen opens on
        // the punch-in tab with no date.
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "考勤管理", null, HomeAttCardFragment.class));
     }

    private List<TabInfo> createTabs() {
        List<TabInfo> tabs = new ArrayList<>();
        // The statistics tab is built first so its arguments can be attached before it is placed
        // between the other two.
        TabInfo tabInfo = new TabInfo(1, "统计", AttendanceStatisticsFragment.class);

        // For example index 1 with a given jump_date opens on statistics and that tab gets the
        // date; with index 0 or 2 the date is dropped.
        if (index == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("jump_date", jumpDate);
            tabInfo.setArguments(bundle);
        }

        // List order sets the page order: punch-in, statistics, approval.
        tabs.add(new TabInfo(0, "打卡", AttCardFragment.class));
        tabs.add(tabInfo);
        tabs.add(new TabInfo(2, "审批", AttendanceApprovalFragment.class));
        return tabs;
    }

    /**
     * Clears any progress indicator still showing when a ResetEvent arrives.
     */
    private void onProgressEvent(ResetEvent event) {
        dismissProgress();
    }

    public static void startWithBundle(Context context, Bundle bundle) {
        // The bundle may carry "index" and "jump_date", which onCreate reads.
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.attendance_manager), bundle, HomeAttCardFragment.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            jumpDate = bundle.getString("jump_date");
        }
        // Registered in onCreate, so ResetEvent is handled from creation on, before the views
        // exist.
        subscribeEvent(ResetEvent.class, this::onProgressEvent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_attcard, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location tracking is a shared singleton, so it is stopped here when this screen goes
        // away.
        AttendanceLocationManager.getInstance().stopLocation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
