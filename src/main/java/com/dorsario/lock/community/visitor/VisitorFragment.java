/*
 * Hosts the visitor screen: a title bar, a tab indicator and a pager with a key tab, a password
 * tab shown only when some stored key is a one-time password, and a QR code tab. onViewCreated
 * reads the village arguments, builds the tabs, which also sets tabCount, and only then attaches
 * the pager adapter, because getCount reads tabCount. onActivityCreated fetches the visitor user
 * info once and gives it to each page fragment that exists by then. The adapter hands each page
 * the village id and bean. The instantiateItem override keeps the three page fields pointing at
 * the live pages.
 */
package com.dorsario.lock.community.visitor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class VisitorFragment extends BaseFragment implements TitleIndicator.OnTabClickListener {

    private QrcodeVisitorFragment qrcodeFragment;
    private KeyVisitorFragment keyFragment;
    private PasswordVisitorFragment passwordFragment;
    private TitleIndicator mIndicator;
    private AppViewPager mViewPager;
    private String mVillageId;
    private VillageBean mVillageBean;
    /**
     * Either 2 or 3 after buildTabs. While it is 0 the pager has no pages, so buildTabs must run
     * before setAdapter.
     */
    private int tabCount = 0;

    private class VisitorPagerAdapter extends FragmentPagerAdapter {

        public VisitorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putString("extra_data", mVillageId);
            args.putParcelable("extra_village", mVillageBean);
            switch (position) {
                case 0:
                    if (keyFragment == null) {
                        keyFragment = new KeyVisitorFragment();
                    }
                    keyFragment.setArguments(args);
                    return keyFragment;
                case 1:
                    if (getCount() == 3) {
                        if (passwordFragment == null) {
                            passwordFragment = new PasswordVisitorFragment();
                        }
                        passwordFragment.setArguments(args);
                        return passwordFragment;
                    }
                    if (qrcodeFragment == null) {
                        qrcodeFragment = new QrcodeVisitorFragment();
                    }
                    qrcodeFragment.setArguments(args);
                    return qrcodeFragment;
                case 2:
                    if (qrcodeFragment == null) {
                        qrcodeFragment = new QrcodeVisitorFragment();
                    }
                    qrcodeFragment.setArguments(args);
                    return qrcodeFragment;
                default:
                    break;
            }
            // Reached only for a position outside the cases above, which getCount does not
            // produce.
            return null;
        }

        /**
         * Pages the child manager restores after a recreation are reused without getItem, so the
         * fields that receive the visitor info are taken from whatever page is shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment page = (Fragment) super.instantiateItem(container, position);
            if (page instanceof KeyVisitorFragment) {
                keyFragment = (KeyVisitorFragment) page;
            } else if (page instanceof QrcodeVisitorFragment) {
                qrcodeFragment = (QrcodeVisitorFragment) page;
            } else if (page instanceof PasswordVisitorFragment) {
                passwordFragment = (PasswordVisitorFragment) page;
            }
            return page;
        }
    }

    /**
     * Scans the stored villages from LockDatabase. The break only leaves the inner key loop, so
     * the remaining villages are still scanned, which does not change the result once the flag is
     * true.
     */
    private ArrayList<TabInfo> buildTabs() {
        List<VillageBean> villages = LockDatabase.getInstance().getVillages(true);

        boolean hasOncePassword = false;
        for (VillageBean village : villages) {
            List<KeyBean> keys = village.getAllKeys();
            for (KeyBean key : keys) {
                if (key.isOncePassword()) {
                    hasOncePassword = true;
                    break;
                }
            }
        }

        ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        // The TabInfo ids match the pager positions that getItem uses, so the tab order and the
        // page order agree.
        mTabs.add(new TabInfo(0, getString(R.string.tab_key), null));
        if (hasOncePassword) {
            mTabs.add(new TabInfo(1, getString(R.string.tab_password), null));
            mTabs.add(new TabInfo(2, getString(R.string.tab_qrcode), null));
            tabCount = 3;
        } else {
            mTabs.add(new TabInfo(1, getString(R.string.tab_qrcode), null));
            tabCount = 2;
        }
        return mTabs;
    }

    /**
     * A TaskException is shown as a lack of permission to invite visitors. Any other error, or a
     * null one, is shown as a network error.
     */
    private void showError(Throwable tr) {
        dismissProgress();

        CharSequence msg = null;
        if (tr != null && tr instanceof TaskException) {
            msg = getString(R.string.no_permission_to_invite_visitors);
        }

        if (msg == null) {
            msg = getActivity().getText(R.string.network_error);
        }

        ToastUtil.showToast(msg, getActivity());
    }

    LinearLayout tipsLayout1, tipsLayout2;

    @Override
    public void onTabClick(int position) {

        // Only the key tab, at position 0, sends a tracking event. Other tabs do nothing here.
        switch (position) {
            case 0:
                StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickAreaKey, TrackingLabels.AreaKeyClick);
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        showWaitingProgress();

        // The visitor info is requested once. Pages still null when the reply arrives are skipped
        // and get no bean from this call. The password page is filled through loadVisitorInfo,
        // while the other two use bindVisitorBean.
        sendRequest(ApiClient.getInstance().getMessageApi().getVisitorUserInfo(0),
                bean -> {
                    dismissProgress();
                    if (qrcodeFragment != null) {
                        qrcodeFragment.bindVisitorBean(bean);
                    }
                    if (keyFragment != null) {
                        keyFragment.bindVisitorBean(bean);
                    }
                    if (passwordFragment != null) {
                        passwordFragment.loadVisitorInfo(bean);
                    }
                },
                e -> showError(e));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // These arguments must already be set, because a missing bundle would throw here. They are
        // passed on to each page by getItem.
        mVillageId = args.getString("extra_data");
        mVillageBean = args.getParcelable("extra_village");

        AppTitleBar bar = (AppTitleBar) view.findViewById(R.id.titlebar);
        bar.setOnBackListener(new VisitorBackListener(this));

        bar.setTitle(getString(R.string.community_menu_visitor));

        mViewPager = (AppViewPager) view.findViewById(R.id.vp_visitor_list);
        mViewPager.setViewTouchMode(true);
        // A limit of 3 covers every page, so none is destroyed when the user swipes between tabs.
        mViewPager.setOffscreenPageLimit(3);

        mIndicator = (TitleIndicator) view.findViewById(R.id.visitor_pagerindicator);
        ArrayList<TabInfo> tabs = buildTabs();
        // The indicator starts on tab 0, the key tab.
        mIndicator.setTabs(0, tabs, mViewPager);
        mIndicator.setOnClickTabListener(this);

        mViewPager.setAdapter(new VisitorPagerAdapter(getChildFragmentManager()));

        tipsLayout1 = (LinearLayout) view.findViewById(R.id.tips_layout_1);
        tipsLayout2 = (LinearLayout) view.findViewById(R.id.tips_layout_2);
        // Both tip layouts start hidden. The first one's listener shows a panel and the second
        // one's hides it.
        tipsLayout1.setVisibility(View.GONE);
        tipsLayout2.setVisibility(View.GONE);
        tipsLayout1.setOnClickListener(new VisitorShowPanelListener(this));
        tipsLayout2.setOnClickListener(new VisitorHidePanelListener(this));
    }
}
