/*
 * Shows the approval screen as two tabs titled 待审批 and 已审批, with pages supplied by
 * VisitorApprovalPagerAdapter. onViewCreated finds the tab layout and the pager, then initTabs
 * links them.
 */
package com.dorsario.lock.service.visitor;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;
import com.dorsario.tjjrj.R;

public class VisitorApprovalFragment extends BaseFragment {
    ComFragmentAdapter mAdapter;

    TabLayout mTab;
    AppViewPager viewPager;

    String[] tabTitles = {"待审批", "已审批"};
    private void initTabs(){

        // Uses the child fragment manager, so the pages are owned by this fragment.
        mAdapter = new VisitorApprovalPagerAdapter(this, getChildFragmentManager(), tabTitles);
        viewPager.setAdapter(mAdapter);
        // Keeps both pages alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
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
        // Must run after both views are found, since it uses them directly.
        initTabs();
    }
}
