/*
 * Hosts a set of tab pages in a pager with a title indicator above it, and tells each page
 * fragment when it is shown, hidden or scrolled. The subclass supplies the tab list and the
 * default tab. onCreate sets the layout and then calls initViews, which wires the adapter, pager
 * and indicator. Fragments that implement TabContainerCallback receive onStateChanged, onDismiss,
 * onTabScrolled and onBackPressed. currentTab and mLastTab track the visible page so that each
 * change notifies the old page and the new page once.
 */
package com.dorsario.component.tab;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.dorsario.lock.nfclibrary.utils.Logger;
import app.strings.LayoutIds;
import app.resource.ResourceIds;

import com.dorsario.component.base.BaseFragmentActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 描述：Tab切换主页
 */
public abstract class TabFragmentActivity extends BaseFragmentActivity implements
    ViewPager.OnPageChangeListener, TitleIndicator.OnTabClickListener {
    private static final boolean DEBUG = Logger.isDebug();

    /**
     * Index into mTabs of the page now shown. It is set in initViews and then updated by
     * onPageSelected.
     */
    private int currentTab = 0;//要显示的页面

    protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    protected TitleIndicator mIndicator;
    protected AppViewPager mPager;
    protected TabIndicatorAdapter tabAdapter = null;

    /**
     * Index of the page that was last notified. -1 means no page has been notified yet, so the
     * first selection sends no onDismiss.
     */
    protected int mLastTab = -1;

    @Override
    protected int getMainViewResId() {
        return LayoutIds.activity_tab_fragment;
    }

    /**
     * 通过TabFragmentActivity中的id获得对应的Fragment
     *
     * @param id
     * @return 对应id的Fragmet
     */
    protected Fragment getFragment(int id) {
        TabInfo tabInfo = getTabInfo(id);
        if (tabInfo != null) {
            return tabInfo.getFragment();
        }
        return null;
    }

    /**
     * 通过TabFragmentActivity中的id获得对应的TabInfo
     *
     * @param id
     * @return 对应id的TabInfo
     */
    protected TabInfo getTabInfo(int id) {
        // mTabs becomes null after onDestroy, so lookups made after that return null instead of
        // throwing.
        if (mTabs == null) {
            return null;
        }

        // Linear search that returns the first entry whose id matches. The id is the TabInfo id,
        // not the list position.
        for (int i = 0, num = mTabs.size(); i < num; ++i) {
            TabInfo tabInfo = mTabs.get(i);
            if (tabInfo.getId() == id) {
                return tabInfo;
            }
        }
        return null;
    }

    /**
     * 返回默认需要显示的Tab
     */
    protected abstract int getDefaultTabIndex(ArrayList<TabInfo> mTabsList);

    /**
     * 当前显示的页
     */
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Final so that the order below always holds: the start index is resolved before the adapter,
     * pager and indicator are built from it.
     */
    public final void initViews() {
        currentTab = getDefaultTabIndex(mTabs);
        Intent intent = getIntent();
        if (intent != null) {
            // An intent extra named "tab" overrides the subclass default. With 3 tabs, an extra of
            // 5 is not below the size, so it falls back to 0.
            currentTab = intent.getIntExtra("tab", currentTab);
            if (currentTab >= mTabs.size()) {
                currentTab = 0;
            }
        }

        if (DEBUG) {
            Log.d("TabFragmentActivity", "mTabs.size() == " + mTabs.size() +
                ", cur: " + currentTab);
        }

        tabAdapter = new TabIndicatorAdapter(getSupportFragmentManager(), mTabs);
        mPager = (AppViewPager) findViewById(ResourceIds.pager);
        mPager.setAdapter(tabAdapter);
        // A limit equal to the tab count keeps every page's fragment alive, so the fragment
        // references stored by the adapter stay usable while switching tabs.
        mPager.setOffscreenPageLimit(mTabs.size());

        // tab indicator
        mIndicator = (TitleIndicator) findViewById(ResourceIds.pagerindicator);
        // The indicator builds one child view per tab, selects currentTab and registers its own
        // listener on the pager.
        mIndicator.setTabs(currentTab, mTabs, mPager);
        mIndicator.setOnClickTabListener(this);
        // With smooth scroll off, an indicator click jumps the pager straight to the page instead
        // of animating through the pages in between.
        mIndicator.setSmoothScroll(false);
        mPager.addOnPageChangeListener(this);
        // Registered before this jump so that this activity also hears the resulting page
        // selection.
        mPager.setCurrentItem(currentTab, false);

        final Message postLoad = getPostLoadMessage();

        // Deferred until the pager has run, so the adapter's instantiateItem has had a chance to
        // store the fragment in its TabInfo. Otherwise getFragment could still be null here.
        mPager.post(new Runnable() {
            public void run() {
                TabInfo tabInfo = mTabs != null && currentTab >= 0 && currentTab < mTabs.size()
                    ? mTabs.get(currentTab) : null;
                // Recording the start page stops a later onPageSelected for the same index from
                // notifying it a second time.
                mLastTab = currentTab;

                if (tabInfo != null
                    && tabInfo.getFragment() != null
                    && tabInfo.getFragment() instanceof TabContainerCallback) {
                    ((TabContainerCallback) tabInfo.getFragment()).onStateChanged(tabInfo.isFirstLoad());
                    // isFirstLoad is true only for the first notification of each tab. Every later
                    // show passes false.
                    tabInfo.setFirstLoad(false);
                }
                if (postLoad != null) {
                    postLoad.sendToTarget();
                }
            }
        });
    }

    /**
     * 处理返回事件
     *
     * @return true，表示消耗了back事件；false, 表示没有消耗back事件，由Activity自行处理..
     */
    protected boolean handleBackPressed() {
        // Only the visible page may consume back. A page without a fragment, or one that does not
        // implement the callback, never consumes it.
        TabInfo tf = mTabs.get(currentTab);
        return tf.getFragment() != null && tf.getFragment() instanceof TabContainerCallback
            ? ((TabContainerCallback) tf.getFragment()).onBackPressed() : false;
    }

    @Override
    public void onBackPressed() {
        boolean ret = handleBackPressed();
        if (!ret) {
            // When no page consumes back, the activity is finished directly rather than passed to
            // the default back handling.
            this.finish();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because initViews looks up the pager and indicator by id.
        setContentView(getMainViewResId());
        initViews();
        onViewsInitialized();
    }

    protected void onViewsInitialized() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The list is emptied before the reference is dropped. That empties the same list the
        // adapter and indicator were given.
        mTabs.clear();
        mTabs = null;
        tabAdapter = null;
        mPager = null;
        mIndicator = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // This runs on every scroll frame and calls onTabScrolled on every callback fragment, not only
        // on the visible one.
        for (int i = 0; i < mTabs.size(); ++i) {
            TabInfo tabInfo = mTabs.get(i);

            if (tabInfo.getFragment() != null
                && tabInfo.getFragment() instanceof TabContainerCallback) {
                ((TabContainerCallback) tabInfo.getFragment()).onTabScrolled();
            }
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        currentTab = arg0;

        // The page being left is told it was dismissed, but only when the index really changed and
        // is still in range.
        if (mLastTab != currentTab && mLastTab >= 0 && mLastTab < mTabs.size()) {
            // 通知 mLastTab 为主动消失
            TabInfo tabInfo = mTabs.get(mLastTab);

            if (tabInfo.getFragment() != null
                && tabInfo.getFragment() instanceof TabContainerCallback) {
                ((TabContainerCallback) tabInfo.getFragment()).onDismiss();
            }
        }

        // Going from tab 0 to tab 2 sends onDismiss to tab 0 and then onStateChanged(true) to tab
        // 2 if tab 2 has never been shown. Reselecting the same index sends nothing.
        if (currentTab != mLastTab) {
            // 通知当前Tab为 默认方式显示
            TabInfo tabInfo = mTabs.get(currentTab);

            if (tabInfo.getFragment() != null
                && tabInfo.getFragment() instanceof TabContainerCallback) {
                ((TabContainerCallback) tabInfo.getFragment())
                    .onStateChanged(tabInfo.isFirstLoad());

                tabInfo.setFirstLoad(false);
            }
        }

        // Becomes the page that receives onDismiss on the next change.
        mLastTab = currentTab;
    }

    @Override
    public void onTabClick(int index) {
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Runs after the superclass has saved its state.
        fixFragmentManagerState();
    }

    private void fixFragmentManagerState() {
        // On API levels before Honeycomb this step is skipped entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
            return;
        try {
            Class nbShotClass = getClass();
            // Walks up the class chain to the class whose simple name is Activity. If none
            // matches, getSuperclass ends at null and the resulting exception falls into the catch
            // below.
            while (true) {
                nbShotClass = nbShotClass.getSuperclass();
                if ("Activity".equals(nbShotClass.getSimpleName())) {
                    break;
                }
            }
            // Reads the private mFragments field by reflection and calls its noteStateNotSaved
            // method on this instance.
            Field privateFragsField = nbShotClass.getDeclaredField("mFragments");
            privateFragsField.setAccessible(true);
            Object varOfTheFrags = privateFragsField.get(this);
            Class fragsClass = varOfTheFrags.getClass();
            Method noteStateNotSavedM = fragsClass.getDeclaredMethod("noteStateNotSaved");
            noteStateNotSavedM.invoke(varOfTheFrags);
            Log.d("TabFragmentActivity", "Successful call for noteStateNotSaved!!!");
        } catch (Exception e) {
            // Any reflection failure, such as a missing field or method, is only logged, and state
            // saving carries on.
            Log.e("TabFragmentActivity", "Exception on worka FM.noteStateNotSaved", e);
        }
    }

    /**
     * 给 Tab 页面进入时添加一个任务
     */
    protected Message getPostLoadMessage() {
        // Returning a Message makes it be sent to its target from the posted runnable in
        // initViews, after the first page has been notified.
        return null;
    }
}
