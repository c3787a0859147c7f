/*
 * Record screen for one key, showing open records and, when allowed, pairing records in a pager.
 * start passes the key id in the arguments. onViewCreated looks up the key's lock data and decides
 * from its category and manager flag whether the pairing tab is shown. Only then does it set
 * RecordPagerAdapter, whose page count reads that flag. Each page fragment is created once, cached
 * in a field and given this fragment's own arguments, so it sees the same key.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.OpenLockResponse;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class KeyUsedRecordFragment extends BaseFragment {
    KeyPairRecordFragment pairRecordFragment;
    private KeyOpenRecordFragment openRecordFragment;
    private AppViewPager mPager;
    /**
     * Set for lock categories 5, 6, 9 and 11.
     */
    private boolean lockRestricted = false;
    /**
     * Cleared, if at all, before the adapter is attached; getCount reads it.
     */
    private boolean showPairTab = true;

    public static void start(Context context, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_menu_used_record),
                bundle, KeyUsedRecordFragment.class));
    }

    private SimpleTitleIndicator mIndicator;


    /**
     * Both titles are always built; with one page the indicator is hidden instead of being given a
     * single tab.
     */
    private ArrayList<TabInfo> createTabs() {
        ArrayList<TabInfo> tabList = new ArrayList<>();
        tabList.add(new TabInfo(0, getString(R.string.record_tab_open), null));
        tabList.add(new TabInfo(0, getString(R.string.record_tab_pair), null));
        return tabList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_key_used_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String key = getArguments().getString("key");
        OpenLockResponse response = CommonKeyDao.getInstance(getContext()).findById(key);
        // Category 5 counts as restricted but keeps the pairing tab; only 6, 9 and 11 hide it
        // below.
        if (6 == response.getLockCategoryValue() || 5 == response.getLockCategoryValue() || 9 == response.getLockCategoryValue()
                || 11 == response.getLockCategoryValue()) {
            lockRestricted = true;
        }
        mPager = (AppViewPager) view.findViewById(R.id.vp_key_used_record);
        mPager.setViewTouchMode(true);
        mIndicator = (SimpleTitleIndicator) view.findViewById(R.id.pagerindicator);
        mIndicator.setTabs(0, createTabs(), mPager);
        mPager.addOnPageChangeListener(new RecordPageChangeListener(this));

        // For categories 6, 9 and 11 the indicator is hidden, only the open page remains, and the
        // title switches to the opened-records title.
        if (6 == response.getLockCategoryValue() || 9 == response.getLockCategoryValue()
                || 11 == response.getLockCategoryValue()) {
            view.findViewById(R.id.pagerindicator).setVisibility(View.GONE);
            showPairTab = false;
            getTitleBar().setTitle(getString(R.string.record_title_opened));
        }
        // A non-manager key gets the same single-page view whatever its category; for example,
        // category 5 without manager rights shows one page.
        if (!response.getManager()) {
            view.findViewById(R.id.pagerindicator).setVisibility(View.GONE);
            showPairTab = false;
            getTitleBar().setTitle(getString(R.string.record_title_opened));
        }
        // Attached last, so getCount sees the final showPairTab.
        mPager.setAdapter(new RecordPagerAdapter(getChildFragmentManager()));
    }


    private class RecordPagerAdapter extends FragmentPagerAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages (open, pair) normally; one page (open) when the pairing tab is hidden.
            return showPairTab ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is open records and 1 is pairing records. Any other position returns
            // null, which counts of 1 or 2 never request.
            if (position == 0) {
                if (openRecordFragment == null) {
                    openRecordFragment = new KeyOpenRecordFragment();
                    openRecordFragment.setArguments(getArguments());
                }
                return openRecordFragment;
            } else if (position == 1) {
                if (pairRecordFragment == null) {
                    pairRecordFragment = new KeyPairRecordFragment();
                    pairRecordFragment.setArguments(getArguments());
                }
                return pairRecordFragment;
            }
            return null;
        }
    }


}
