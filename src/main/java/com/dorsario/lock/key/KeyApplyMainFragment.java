/*
 * Hosts two tabs in a TitleBarFragmentActivity. The title bar's right button click goes to
 * ApplyRecordClickListener. A ViewPager is tied to a TitleIndicatorWithCircle built from
 * createTabs. Its adapter returns KeyApplyPublicFragment at position 0 and
 * KeyApplyPersonalFragment at position 1, and keeps each instance in a field. Page changes are
 * sent to KeyTypePageListener, and the first tab is selected on creation.
 */
package com.dorsario.lock.key;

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
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class KeyApplyMainFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created on first request by MainPagerAdapter and returned again on later requests for the
     * same position.
     */
    private KeyApplyPublicFragment publicFragment;
    private KeyApplyPersonalFragment personalFragment;

    public static void start(Context context) {
        Bundle args = new Bundle();
        Intent intent = TitleBarFragmentActivity.createIntent(context, context.getString(R.string.open_apply_key_main),
                args, KeyApplyMainFragment.class);
        context.startActivity(intent);
    }

    /**
     * Tab ids 0 and 1 match the adapter positions, so the tab count must stay equal to getCount.
     */
    private ArrayList<TabInfo> createTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, getString(R.string.key_list_tab_remote), null));
        tabs.add(new TabInfo(1, getString(R.string.key_list_tab_local), null));
        return tabs;
    }

    /**
     * Only forwards to the superclass; this fragment handles no request codes itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_apply_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getTitleBar().setRightButton(R.drawable.ic_apply_history, new ApplyRecordClickListener(this));
        AppViewPager mViewPager = view.findViewById(R.id.vp_key_list);
        mViewPager.setViewTouchMode(true);
        TitleIndicatorWithCircle mIndicator = view.findViewById(R.id.pagerindicator);
        // The indicator starts at tab 0, matching setCurrentItem(0) below.
        mIndicator.setupTabs(0, createTabs(), mViewPager);
        mViewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));
        mViewPager.addOnPageChangeListener(new KeyTypePageListener(this));
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Built on the child fragment manager, so the two pages are nested fragments of this one.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null. getCount limits the pager to those two
            // positions.
            switch (position) {
                case 0:
                    if (publicFragment != null)
                        return publicFragment;
                    publicFragment = new KeyApplyPublicFragment();
                    return publicFragment;
                case 1:
                    if (personalFragment != null)
                        return personalFragment;
                    personalFragment = new KeyApplyPersonalFragment();
                    return personalFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
