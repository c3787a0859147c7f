/*
 * Shows the share records for one lock, described either by a LockAuth for a personal lock or by a
 * ShareRecordPublicBean for a public area, as chosen by "extra.share_type". start bundles the bean
 * and type and launches this page in TitleBarFragmentActivity. onViewCreated sets up guest and
 * home tabs on a pager, then fills the header. For the public type it shows the village and house
 * names and loads the house's key names from the local database through executeUITask. For any
 * other type it shows the lock alias and hides the key line. The pager adapter passes the same
 * bean and type to whichever personal or public child fragment it builds for each tab.
 */
package com.dorsario.lock.key;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.rx.RxFactory;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicatorWithCircle;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.ShareRecordPublicBean;
import com.dorsario.lock.login.bean.LockAuth;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;

/**
 * Fragment: 分享记录按钮
 * 1、普通密码按钮
 * 2、公区密码按钮
 */

public class KeyShareRecordMainFragment extends BaseFragment {

    private AppViewPager mViewPager;
    private TitleIndicatorWithCircle mIndicator;
    /**
     * Typed only as Parcelable, so its real class must match shareType: onViewCreated casts it to
     * ShareRecordPublicBean for type 1 and to LockAuth otherwise.
     */
    private Parcelable shareBean;
    /**
     * Kept so the asynchronous key-name callback can find the header views after onViewCreated has
     * returned.
     */
    private View rootView;
    private KeyPersonalFamilyShareFragment personalFamilyFragment;
    private KeyPersonalVisitorShareFragment personalVisitorFragment;
    private KeyPublicFamilyShareFragment publicFamilyFragment;
    private KeyPublicVisitorShareFragment publicVisitorFragment;
    /**
     * The header treats only 1 as public, while the pager treats only 0 as personal; a value such
     * as 2 gets the personal header with the public tabs.
     */
    private int shareType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_record_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (AppViewPager) view.findViewById(R.id.share_record_personal_vp);
        mViewPager.setViewTouchMode(true);
        rootView = view;
        mIndicator = (TitleIndicatorWithCircle) view.findViewById(R.id.pagerindicator);
        // Tab 0 is guest and tab 1 is home, matching the positions in MainPagerAdapter.
        mIndicator.setupTabs(0, buildGuestHomeTabs(), mViewPager);
        mViewPager.setAdapter(new MainPagerAdapter(getChildFragmentManager()));

        // Both extras come from the bundle that start builds.
        shareBean = getArguments().getParcelable("extra.share_record_bean");
        shareType = getArguments().getInt("extra.share_type");

        // For type 1 the bean must be a ShareRecordPublicBean, or the cast throws
        // ClassCastException.
        if (shareType == 1) { //公区
            ShareRecordPublicBean publicShareBean = (ShareRecordPublicBean) shareBean;
            //设置楼栋名称
            TextView tv_building_name = (TextView) view.findViewById(R.id.tv_building_name);
            String buildBuildingName = buildBuildingName(publicShareBean);
            tv_building_name.setText(buildBuildingName);
            //设置门锁内含有钥匙的名称-区域
            loadTrafficArea(publicShareBean.houseId);
        } else {
            LockAuth lockAuth = (LockAuth) shareBean;
            //设置楼栋名称
            TextView tv_building_name = (TextView) view.findViewById(R.id.tv_building_name);
            // A personal lock shows only its alias and has no key-name line.
            tv_building_name.setText(lockAuth.alias);
            //设置门锁内含有钥匙的名称-区域
            TextView tv_traffic_area = (TextView) view.findViewById(R.id.tv_traffic_area);
            tv_traffic_area.setVisibility(View.GONE);
        }
    }

    //构建楼栋的区域名称
    private String buildBuildingName(ShareRecordPublicBean publicShareBean) {
        // Joins village and house with a hyphen, so village "A" and house "B" give "A-B".
        String houseName = publicShareBean.houseName;
        String villlageName = publicShareBean.villlageName;
        return villlageName + "-" + houseName;
    }

    //构建控制钥匙的正式名称
    private String buildKeyNames(HouseBean houseBean) {
        // A missing house or key list yields an empty string, which makes loadTrafficArea hide the
        // key line.
        if (houseBean == null || houseBean.keyBeanList == null) {
            return "";
        }
        // Starts from the key_info_label text and appends each key as 【name】 followed by 、.
        String keyName = getString(R.string.key_info_label);
        for (KeyBean bean : houseBean.keyBeanList) {
            keyName = keyName + "【";
            keyName = keyName + bean.name;
            keyName = keyName + "】";
            keyName = keyName + "、";
        }
        // Drops the trailing 、 when at least one key was added, so keys "X" and "Y" give the label
        // plus "【X】、【Y】". An empty list leaves just the label, which is not empty, so the line
        // still shows.
        if (houseBean.keyBeanList.size() > 0) {
            keyName = keyName.substring(0, keyName.length() - 1);
        }
        return keyName;
    }

    /**
     * 设置门锁内含有钥匙的名称-区域
     */
    private void loadTrafficArea(String houseId) {
        // The database lookup runs in the callable given to executeUITask, and the lambda receives
        // its HouseBean. The lambda finds the header views through rootView.
        executeUITask(RxFactory.fromCallable(() -> LockDatabase.getInstance().getHouseWithKeys(houseId)), (houseBean) -> {
            String buildKeyName = buildKeyNames(houseBean);
            // Empty text hides the key line rather than leaving it blank.
            if (TextUtils.isEmpty(buildKeyName)) {
                TextView tv_traffic_area = (TextView) rootView.findViewById(R.id.tv_traffic_area);
                tv_traffic_area.setVisibility(View.GONE);
            } else {
                ((TextView) rootView.findViewById(R.id.tv_traffic_area)).setText(buildKeyName);
            }

        }, null);
    }

    private ArrayList<TabInfo> buildGuestHomeTabs() {
        ArrayList<TabInfo> tabs = new ArrayList<>();
        tabs.add(new TabInfo(0, getString(R.string.house_share_invite_cate_guest), null));
        tabs.add(new TabInfo(1, getString(R.string.house_share_invite_cate_home), null));
        return tabs;
    }

    /**
     * The bean must be a ShareRecordPublicBean when type is 1 and a LockAuth otherwise, to match
     * the casts in onViewCreated.
     */
    public static void start(Context context, Parcelable bean, int type) {
        Bundle args = new Bundle();
        args.putParcelable("extra.share_record_bean", bean);
        args.putInt("extra.share_type", type);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_share_record_title),
                args, KeyShareRecordMainFragment.class));
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle mBundle = new Bundle();
            // Every child fragment gets the same bean and type that this fragment received.
            mBundle.putParcelable("extra.share_record_bean", shareBean);
            mBundle.putInt("extra.share_type", shareType);
            switch (position) {
                case 0: //访客/员工密码
                    // Position 0 gives personal visitor records for type 0 and public visitor
                    // records for any other type.
                    if (shareType == 0) { //个人--访客
                        if (personalVisitorFragment == null) {
                            personalVisitorFragment = new KeyPersonalVisitorShareFragment();
                        }
                        personalVisitorFragment.setArguments(mBundle);
                        return personalVisitorFragment;
                    } else {
                        if (publicVisitorFragment == null) {
                            publicVisitorFragment = new KeyPublicVisitorShareFragment();
                        }
                        publicVisitorFragment.setArguments(mBundle);
                        return publicVisitorFragment;
                    }
                case 1: //家人授权
                    // Position 1 splits family records by type in the same way.
                    if (shareType == 0) { //个人--家庭成员
                        if (personalFamilyFragment == null) {
                            personalFamilyFragment = new KeyPersonalFamilyShareFragment();
                        }
                        personalFamilyFragment.setArguments(mBundle);
                        return personalFamilyFragment;
                    } else {
                        if (publicFamilyFragment == null) {
                            publicFamilyFragment = new KeyPublicFamilyShareFragment();
                        }
                        publicFamilyFragment.setArguments(mBundle);
                        return publicFamilyFragment;
                    }
            }
            // Only positions 0 and 1 exist, as getCount returns 2.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
