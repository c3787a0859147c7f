/*
 * Shows a wallet screen with three swipeable tabs (whole, income and expenditure). A child pager
 * adapter builds each tab fragment once and keeps it in a field. The layout comes from
 * getLayoutId, which subclasses can override. Attaching the fragment without a logged-in session
 * opens the login screen and finishes the host activity.
 */
package com.dorsario.lock.user.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.user.wallet.WalletExpenditureFragment;
import com.dorsario.lock.user.wallet.WalletIncomeFragment;
import com.dorsario.lock.user.wallet.WalletWholeFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

public class WalletFragment extends BaseFragment implements TitleIndicator.OnTabClickListener {

    private WalletIncomeFragment incomeFragment;
    private WalletExpenditureFragment expenditureFragment;
    private WalletWholeFragment wholeFragment;
    private TitleIndicator mIndicator;
    private AppViewPager mViewPager;

    /**
     * The tab ids 0, 1 and 2 line up with the adapter positions for whole, income and expenditure,
     * in that order.
     */
    private ArrayList<TabInfo> createTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>(3);
        tabs.add(new TabInfo(0, getString(R.string.my_wallet_whole), null));
        tabs.add(new TabInfo(1, getString(R.string.my_wallet_income), null));
        tabs.add(new TabInfo(2, getString(R.string.my_wallet_expenditure), null));
        return tabs;
    }

    public void bindViews(View view) {
        mViewPager = (AppViewPager) view.findViewById(R.id.vp_wallet_list);
        mViewPager.setViewTouchMode(true);
        mIndicator = (TitleIndicator) view.findViewById(R.id.pagerindicator);
        // The indicator starts on tab 0 and is linked to the pager, which gets its adapter right
        // after.
        mIndicator.setTabs(0, createTabs(), mViewPager);
        mIndicator.setOnClickTabListener(this);
        // A child fragment manager keeps the tab fragments nested under this fragment.
        mViewPager.setAdapter(new WalletPagerAdapter(getChildFragmentManager()));
    }

    /**
     * Overridden by WalletFragmentNew to inflate a different layout through the same onCreateView.
     */
    protected int getLayoutId() {
        return R.layout.fragment_wallet;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs as soon as the fragment is attached, before any view is created, so a
        // logged-out user never sees the wallet content.
        if (!SessionHelper.isLoggedIn(getContext())) {
            LoginFragment.start(getContext());
            getActivity().finish();
        }
    }

    /**
     * Each position maps to one lazily created fragment that is cached in the outer fields and
     * returned again on later calls. Positions other than 0 to 2 return null, while getCount
     * reports 3.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter {

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (wholeFragment == null) {
                        wholeFragment = new WalletWholeFragment();
                    }
                    return wholeFragment;
                case 1:
                    if (incomeFragment == null) {
                        incomeFragment = new WalletIncomeFragment();
                    }
                    return incomeFragment;
                case 2:
                    if (expenditureFragment == null) {
                        expenditureFragment = new WalletExpenditureFragment();
                    }
                    return expenditureFragment;
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            return 3;
        }

    }

    @Override
    public void onTabClick(int index) {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    /**
     * Opens a title-bar host activity under the my_wallets title that shows the given fragment
     * class, which need not be this one.
     */
    public static void startWithFragment(Context context, Class<? extends Fragment> clazz) {
        context.startActivity(TitleBarFragmentActivity.createIntent(
                context, context.getString(R.string.my_wallets), null, clazz
        ));
    }
}
