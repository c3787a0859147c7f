/*
 * Hosts the approval screen as tabs over a pager, one page per status title from resources. The
 * titles are loaded in onCreateView, and onViewCreated then passes them to the pager adapter and
 * links the tab strip to the pager.
 */
package com.dorsario.lock.service.attendance.fragment.approval;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.adapter.commonadapter.ComFragmentAdapter;
import com.dorsario.tjjrj.R;

public class AttendanceApprovalFragment extends BaseFragment {
    private AppViewPager viewPager;
    private ComFragmentAdapter adapter;

    private TabLayout tabLayout;
    /**
     * Static, so the titles loaded last by any instance are shared by all instances; they are
     * filled in onCreateView before initTabs reads them.
     */
    private static String[] statusTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statusTitles = getResources().getStringArray(R.array.att_appro_state);
        return inflater.inflate(R.layout.fragment_attendance_approval, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout_attendance_approval);
        viewPager = (AppViewPager) view.findViewById(R.id.vp_attendance_approval);

        initTabs();

    }

    private void initTabs() {
        adapter = new ApprovalPagerAdapter(this, getChildFragmentManager(), statusTitles);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // Tab labels come from the pager adapter's titles once it is linked to the pager.
        tabLayout.setupWithViewPager(viewPager);
    }
}
