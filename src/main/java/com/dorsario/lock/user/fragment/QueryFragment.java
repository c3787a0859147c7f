/*
 * Hosts the repair-query screen as a four-tab pager. Tab ids 0 to 3 line up with the adapter
 * positions for QueryApplyFragment, QueryHandleFragment, QueryCancelFragment and
 * QueryCompleteFragment. launch opens it inside TitleBarFragmentActivity. onAttach sends users
 * without a session to login and closes the host, and onViewCreated then binds the indicator and
 * pager. The inner adapter creates page fragments lazily and holds them in the outer fields.
 */
package com.dorsario.lock.user.fragment;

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
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicatorWithCircle;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.user.query.QueryApplyFragment;
import com.dorsario.lock.user.query.QueryCancelFragment;
import com.dorsario.lock.user.query.QueryCompleteFragment;
import com.dorsario.lock.user.query.QueryHandleFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class QueryFragment extends BaseFragment implements TitleIndicatorWithCircle.OnTabClickListener {

    private AppViewPager mViewPager;

    private TitleIndicatorWithCircle mIndicator;

    private QueryApplyFragment applyFragment;
    private QueryHandleFragment handleFragment;
    private QueryCancelFragment cancelFragment;
    private QueryCompleteFragment completeFragment;

    /**
     * Starts TitleBarFragmentActivity titled with the my_repair_query string, with null extras,
     * hosting this class.
     */
    public static void launch(Context context) {
        context.startActivity(TitleBarFragmentActivity
                .createIntent(context,context.getString(R.string.my_repair_query),null, QueryFragment.class));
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
     * Tab ids must match the getItem positions and the count of 4 in QueryPagerAdapter; adding a
     * tab means changing all three.
     */
    private ArrayList<TabInfo> createTabs() {
        ArrayList<TabInfo> list = new ArrayList<TabInfo>(4);
        list.add(new TabInfo(0, getString(R.string.my_query_apply), null));
        list.add(new TabInfo(1, getString(R.string.my_query_handle), null));
        list.add(new TabInfo(2, getString(R.string.my_query_cancel_ok), null));
        list.add(new TabInfo(3, getString(R.string.my_query_complete), null));
        return list;
    }

    /**
     * Binds the indicator to the pager with tab 0 selected at start. The adapter uses the child
     * fragment manager, so the pages belong to this fragment rather than the activity.
     */
    public void initViewPager(View v) {
        mViewPager = (AppViewPager) v.findViewById(R.id.vp_repair_list);
        mViewPager.setViewTouchMode(true);
        mIndicator = (TitleIndicatorWithCircle) v.findViewById(R.id.pagerindicator);
        mIndicator.setupTabs(0, createTabs(), mViewPager);
        mIndicator.setOnClickTabListener(this);
        mViewPager.setAdapter(new QueryPagerAdapter(getChildFragmentManager()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Without a session, it opens login and finishes the host activity, so the pager is never
     * shown to a logged-out user.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            getActivity().finish();
        }
    }

    /**
     * Creates each page on first request and keeps it in the outer field. A repeated request for
     * the same position returns the same instance.
     */
    private class QueryPagerAdapter extends FragmentPagerAdapter {

        public QueryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return applyFragment == null?applyFragment = new QueryApplyFragment():applyFragment;
                case 1:
                    return handleFragment == null?handleFragment = new QueryHandleFragment():handleFragment;
                case 2:
                    return cancelFragment == null?cancelFragment = new QueryCancelFragment():cancelFragment;
                case 3:
                    return completeFragment == null?completeFragment = new QueryCompleteFragment():completeFragment;
                default:
                    break;
            }
            // Positions outside 0 to 3 return null; getCount keeps the pager from asking for them.
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    public void onTabClick(int index) {

    }

    /**
     * Returning false lets every tab click go through to the indicator's normal switching.
     */
    @Override
    public boolean interceptTabClick(int index) {
        return false;
    }
}
