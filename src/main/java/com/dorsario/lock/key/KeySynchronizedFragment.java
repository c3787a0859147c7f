/*
 * Hosts two tabs in a view pager, upload at position 0 and download at position 1, opened inside a
 * title-bar activity. launch puts an "upload" flag in the bundle, and onViewCreated opens tab 0
 * when that flag is true and tab 1 otherwise, giving the indicator and the pager the same index.
 * The adapter creates each tab fragment on first request and keeps it in a field of this fragment,
 * so later requests return the same instance.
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
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicatorWithCircle;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 钥匙上传、下载Fragment
 */

public class KeySynchronizedFragment extends BaseFragment {
    private KeyDownloadFragment downloadFragment;
    private KeyUploadFragment uploadFragment;

    /**
     * Shortcut that opens the screen on the upload tab.
     */
    public static void launchUpload(Context context) {
        launch(context, true);
    }
    /**
     * Starts TitleBarFragmentActivity with the synchronize title; the bundle carries the "upload"
     * key that onViewCreated reads from its arguments.
     */
    public static void launch(Context context, boolean launchUpload) {
        Bundle data = new Bundle();
        data.putBoolean("upload", launchUpload);
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
                context.getString(R.string.key_synchronize_title), data,
                KeySynchronizedFragment.class));
    }

    /**
     * Tab order must match SyncPagerAdapter positions: id 0 is upload and id 1 is download.
     */
    private List<TabInfo> createTabs() {
        List<TabInfo> tabInfos = new ArrayList<>();
        tabInfos.add(new TabInfo(0, getString(R.string.key_synchronize_upload), null));
        tabInfos.add(new TabInfo(1, getString(R.string.key_synchronize_download), null));
        return tabInfos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_synchronized, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int currentIndex = 0;
        Bundle args = getArguments();
        // 上传页在第0个，否则显示下载页
        if(!args.getBoolean("upload")) {
            currentIndex = 1;
        }

        AppViewPager mVpKeyTypes = (AppViewPager) view.findViewById(R.id.vp_key_synchronized);
        mVpKeyTypes.setViewTouchMode(true);

        TitleIndicatorWithCircle indicator = (TitleIndicatorWithCircle) view.findViewById(R.id.pagerindicator);
        // The indicator gets the start index before the adapter is set, and setCurrentItem then
        // moves the pager to that same index.
        indicator.setupTabs(currentIndex, createTabs(), mVpKeyTypes);
        mVpKeyTypes.setAdapter(new SyncPagerAdapter(getChildFragmentManager()));
        mVpKeyTypes.setCurrentItem(currentIndex);
    }

    private class SyncPagerAdapter extends FragmentPagerAdapter {

        private SyncPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null for any position other than 0 or 1; getCount limits the pager to those two.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (uploadFragment == null) {
                        uploadFragment = new KeyUploadFragment();
                    }
                    return uploadFragment;
                case 1:
                    if (downloadFragment == null) {
                        downloadFragment = new KeyDownloadFragment();
                    }
                    return downloadFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
