/*
 * Hosts the my-pass screen, with received and issued tabs in a view pager. startWithPage picks the
 * first tab through the "page_what" argument. When the activity is created it clears the
 * new-visitor preference and posts StateChangedEvent(false). A tab click reports a tracking event
 * that names the tab. TabInfo indexes 0 and 1 match the pager adapter positions.
 */
package com.dorsario.lock.community.visitor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 我的授权界面,ep:我的二维码
 */

public class MyCredentialFragment extends BaseFragment implements TitleIndicator.OnTabClickListener {
    private TitleIndicator mIndicator;
    private AppViewPager mViewPager;

    public static void start(Context context) {
        // Opens on the received tab, position 0.
        startWithPage(context, 0);
    }

    public static void startWithPage(Context context, int page) {
        Bundle extras = new Bundle();
        extras.putInt("page_what", page);
        context.startActivity(TitleBarFragmentActivity.createIntent(context, context.getString(R.string.my_pass), extras, MyCredentialFragment.class));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preference is cleared before the event is posted.
        AppPreferences.setNewVisitor(getContext(), false);
        EventBus.getDefault().post(new StateChangedEvent(false));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor, null);
    }

    private ArrayList<TabInfo> createTabs() {
        // There are two tabs, which matches getCount in VisitorPagerAdapter.
        ArrayList<TabInfo> infos = new ArrayList<>(2);
        infos.add(new TabInfo(0, getString(R.string.already_received), null));
        infos.add(new TabInfo(1, getString(R.string.already_issued), null));
        return infos;
    }

    @Override
    public void onTabClick(int index) {
        // Index 0 reports the received-passes event and index 1 the sent-passes event; any other
        // index reports nothing.
        if (index == 0) {
            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickMyPasscard, TrackingLabels.ReceivedPasscards);
        } else if (index == 1) {
            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickMyPasscard, TrackingLabels.SentPasscards);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout's own title bar and two tips blocks are hidden; the host
        // TitleBarFragmentActivity supplies the title.
        view.findViewById(R.id.titlebar).setVisibility(View.GONE);
        view.findViewById(R.id.tips_layout_1).setVisibility(View.GONE);
        view.findViewById(R.id.tips_layout_2).setVisibility(View.GONE);
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_visitor_list);
        mViewPager.setViewTouchMode(true);
        // Falls back to tab 0 when "page_what" is absent.
        int initPage = getArguments().getInt("page_what", 0);
        mIndicator = (TitleIndicator) view.findViewById(R.id.visitor_pagerindicator);
        mIndicator.setTabs(initPage, createTabs(), mViewPager);
        mIndicator.setOnClickTabListener(this);
        // The child fragment manager makes the two page fragments children of this fragment.
        mViewPager.setAdapter(new VisitorPagerAdapter(getChildFragmentManager()));
        mViewPager.setCurrentItem(initPage);
        StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickMyPasscard, TrackingLabels.ReceivedPasscards);
    }

    private class VisitorPagerAdapter extends FragmentPagerAdapter {

        public VisitorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 map to the received and sent lists; getCount of 2 keeps other
            // positions from being requested.
            switch (position) {
                case 0:
                    return new ReceivedCredentialFragment();
                case 1:
                    return new SendedCredentialFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
