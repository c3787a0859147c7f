/*
 * Hosts a two-tab pager of meeting-approval lists: onViewCreated looks up the TabLayout and
 * AppViewPager from the inflated layout, and initTabs then wires them to an adapter built from
 * tabTitles.
 */
package com.dorsario.lock.service.meeting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;
import com.dorsario.tjjrj.R;

public class MeetingApprovalFragment extends BaseFragment {
    String[] tabTitles = new String[]{"待审批","已审批"};
    ComFragmentAdapter mAdapter;
    TabLayout mTab;
    AppViewPager viewPager;

    private void initTabs() {
        // Pages are created through the child fragment manager, so they are tied to this
        // fragment's lifecycle rather than the activity's.
        mAdapter = new MeetingApprovalPagerAdapter(this, getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(mAdapter);
        // With two tabs, a limit of 2 keeps both pages alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        // This must follow setAdapter, because the tabs are built from the pager's current
        // adapter.
        mTab.setupWithViewPager(viewPager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_approval, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTab = (TabLayout) view.findViewById(R.id.tabLayout_meeting_approval);
        viewPager = (AppViewPager) view.findViewById(R.id.vp_meeting_approval);
        initTabs();
    }
}
