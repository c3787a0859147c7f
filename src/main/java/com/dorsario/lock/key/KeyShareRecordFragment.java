/*
 * Hosts a two-tab share-record screen for one lock, chosen by the key type passed as
 * "isPersionalKey". start packs the lock id and type into a bundle and launches the page inside
 * TitleBarFragmentActivity. onViewCreated reads both back, picks tab labels for the type and
 * attaches a pager adapter. The adapter builds the child list fragments on demand, caching each in
 * a field and giving it a bundle with "LockCode". Type 0 pairs permanent and timed records, and
 * any other type pairs employee/family records with visitor records; types 1 and 2 differ only in
 * their tab labels.
 */
package com.dorsario.lock.key;

import android.content.Context;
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
import com.dorsario.component.tab.SimpleTitleIndicator;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * 分享记录页面
 */
public class KeyShareRecordFragment extends BaseFragment {

    private AppViewPager mViewPager;
    private SimpleTitleIndicator mIndicator;
    private String lockCode;
    /**
     * 0 selects the permanent/timed fragments; any other value selects the employee/family and
     * visitor fragments.
     */
    private int personalKeyType;  //分享钥匙的类型
    /**
     * Created the first time the pager asks for them, then reused.
     */
    private KeyShareRecordForeverFragment foreverFragment;
    private KeyShareRecordTimeFragment timeFragment;
    private KeyShareRecordVisitorFragment visitorFragment;
    private KeyShareRecordEmployeeOrFamilyFragment employeeFragment;

    /**
     * 公司钥匙生成两个TAB
     */
    private ArrayList<TabInfo> buildCompanyGuestTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        // Tab ids 0 and 1 match the pager positions served by getItem.
        tabs.add(new TabInfo(0, getString(R.string.house_share_invite_cate_company), null));
        tabs.add(new TabInfo(1, getString(R.string.house_share_invite_cate_guest), null));
        return tabs;
    }

    /**
     * 个人钥匙生成两个TAB
     */
    private ArrayList<TabInfo> buildForeverTimeTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, getString(R.string.share_record_tab_forever), null));
        tabs.add(new TabInfo(1, getString(R.string.share_record_tab_time), null));
        return tabs;
    }

    /**
     * 家庭钥匙生成两个TAB
     */
    private ArrayList<TabInfo> buildHomeGuestTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, getString(R.string.house_share_invite_cate_home), null));
        tabs.add(new TabInfo(1, getString(R.string.house_share_invite_cate_guest), null));
        return tabs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values come from the bundle that start builds.
        lockCode = getArguments().getString("LockCode");
        personalKeyType = getArguments().getInt("isPersionalKey");
        mViewPager = (AppViewPager) view.findViewById(R.id.share_record_personal_vp);
        mViewPager.setViewTouchMode(true);
        mIndicator = (SimpleTitleIndicator) view.findViewById(R.id.pagerindicator);
        // Types 1 and 2 get company or home labels, while 0 and any unknown value fall back to
        // permanent/timed labels.
        switch (personalKeyType) {
            case 0:
                mIndicator.setTabs(0, buildForeverTimeTabs(), mViewPager);
                break;
            case 1:
                mIndicator.setTabs(0, buildCompanyGuestTabs(), mViewPager);
                break;
            case 2:
                mIndicator.setTabs(0, buildHomeGuestTabs(), mViewPager);
                break;
            default:
                mIndicator.setTabs(0, buildForeverTimeTabs(), mViewPager);
                break;
        }
        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mViewPager.setAdapter(new SharePagerAdapter(getChildFragmentManager()));
    }

    /**
     * The title comes from key_share_record_title, and the page is this class hosted in
     * TitleBarFragmentActivity.
     */
    public static void start(Context context, String lockId, int isPersionalKey) {
        Bundle args = new Bundle();
        args.putString("LockCode", lockId);
        args.putInt("isPersionalKey", isPersionalKey);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_share_record_title),
                args, KeyShareRecordFragment.class));
    }

    private class SharePagerAdapter extends FragmentPagerAdapter {

        public SharePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh bundle on each call, carrying only the lock code that the list fragments
            // read.
            Bundle mBundle = new Bundle();
            mBundle.putString("LockCode", lockCode);
            switch (position) {
                case 0: //常用密码
                    // Position 0 gives permanent records for type 0 and employee/family records
                    // for any other type.
                    if (personalKeyType == 0) {
                        if (foreverFragment == null) {
                            foreverFragment = new KeyShareRecordForeverFragment();
                        }
                        // Arguments are set again on the cached instance each time getItem is
                        // called for this position.
                        foreverFragment.setArguments(mBundle);
                        return foreverFragment;
                    } else {
                        if (employeeFragment == null) {
                            employeeFragment = new KeyShareRecordEmployeeOrFamilyFragment();
                        }
                        employeeFragment.setArguments(mBundle);
                        return employeeFragment;
                    }
                case 1: //访客密码
                    // Position 1 gives timed records for type 0 and visitor records otherwise.
                    if (personalKeyType == 0) {
                        if (timeFragment == null) {
                            timeFragment = new KeyShareRecordTimeFragment();
                        }
                        timeFragment.setArguments(mBundle);
                        return timeFragment;
                    } else {
                        if (visitorFragment == null) {
                            visitorFragment = new KeyShareRecordVisitorFragment();
                        }
                        visitorFragment.setArguments(mBundle);
                        return visitorFragment;
                    }
            }
            // Reached only for positions other than 0 and 1, which the count of 2 keeps the pager
            // from asking for.
            return null;
        }

        @Override
        public int getCount() {
            // Must match the two tabs that each build method creates.
            return 2;
        }
    }
}
