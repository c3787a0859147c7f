/*
 * Visitor manager screen that start opens in a TitleBarFragmentActivity titled with the visitors
 * label. onViewCreated styles the title bar, makes the status bar transparent, then builds a pager
 * from createTabs whose single tab hosts VisitorMineFragment. The title indicator is linked to the
 * pager but then hidden, and the page-change callbacks do nothing.
 */
package com.dorsario.lock.service.visitor;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.adapter.CommonFragmentPagerAdapter;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicatorWithCircle;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class VisitorManagerFragment extends BaseVisitorFragment implements ViewPager.OnPageChangeListener {

    private AppTitleBar titleBar;

    private SimpleTitleIndicatorWithCircle mIndicator;

    private AppViewPager mViewPager;

    public static void start(Context context) {
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "我的访客", null, VisitorManagerFragment.class));
    }

    /**
     * Returns a single TabInfo at index 0, so both the indicator and the pager hold exactly one
     * page.
     */
    private List<TabInfo> createTabs() {
        List<TabInfo> tabInfoList = new ArrayList<>();
        tabInfoList.add(new TabInfo(0, "我的访客", VisitorMineFragment.class));
        return tabInfoList;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar=getTitleBar();
        if (titleBar!=null){
            titleBar.setTitle(getActivity().getResources().getString(R.string.invitation));
            titleBar.setTitleColor(ContextCompat.getColor(getActivity(), R.color.white));
            titleBar.showBackButton();
            titleBar.setBackResourceId(R.drawable.arrow_back);
            titleBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_attcard_title_blue));
        }
        MiscUtils.setStatusBarTransparent(getActivity());
        mIndicator = (SimpleTitleIndicatorWithCircle) view.findViewById(R.id.indicator_meeting);
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_meeting);
        // The offscreen limit is set before the adapter is attached; with one page it keeps
        // nothing extra alive.
        mViewPager.setOffscreenPageLimit(2);
        List<TabInfo> tabInfos = createTabs();
        // The indicator is set up with start index 0 on the same tab list the adapter receives, so
        // titles and pages line up.
        mIndicator.setupTabs(0, tabInfos, mViewPager);
        mViewPager.setAdapter(new CommonFragmentPagerAdapter(getChildFragmentManager(), tabInfos));
        // This fragment registers for page changes, but all three callbacks below are empty.
        mViewPager.addOnPageChangeListener(this);
        // The indicator is hidden after setup, so the single page shows without a tab row.
        mIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }


}
