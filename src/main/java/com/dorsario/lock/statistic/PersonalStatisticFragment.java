/*
 * Shows a user's opening statistics on three pager pages (week, month and year), which a segmented
 * control switches between. When the activity is created, it first looks for a JSON copy cached
 * under today's date and shows that if found. Otherwise it shows a loading state and requests the
 * data from the network, caching any non-empty reply. Both paths build the pages and the title
 * from entry 0 of the data list. When the list has more than one entry, tapping the title opens a
 * popup list whose pick swaps the pages' panels. A title-bar button opens a tips popup.
 */
package com.dorsario.lock.statistic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.service.util.DateUtils;
import app.ui.helper.DensityUtil;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.ptr.adapter.ListAdapter;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.component.views.CommonEmptyView;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.statistic.bean.TotalDataBean;
import com.dorsario.lock.statistic.views.AndroidSegmentedControlView;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.tjjrj.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PersonalStatisticFragment extends BaseFragment implements TitleIndicator.OnTabClickListener,
        WebErrorView.OnErrorViewClickListener {

    private AndroidSegmentedControlView segmentedControl;

    private List<TotalDataBean.SingleSegmentPanel> segmentPanels = new ArrayList<>();

    private int segmentTopMargin;

    private AppViewPager mViewPager;

    private PopupWindow tipsPopup;

    private CommonEmptyView emptyView;

    /**
     * Built on the first tap of the title and reused afterwards. It is package-visible so
     * WeekItemClickListener can dismiss it.
     */
    PopupWindow weekPopup;

    /**
     * Replaced each time data is shown. WeekItemClickListener calls updatePanels on whichever
     * instance is current.
     */
    SegmentPagerAdapter pagerAdapter;

    /**
     * The host activity's title bar, set in initViews. WeekItemClickListener reads and changes its
     * title text.
     */
    AppTitleBar titleBar;

    /**
     * Sets the arrow drawn to the right of the title: the up arrow while the week popup is open,
     * and the expand arrow otherwise.
     */
    private void updateTitleArrow(boolean up) {
        titleBar.getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(up ?
                R.drawable.statistic_arrow_up : R.drawable.ic_key_cate_expand_unselected), null);
    }

    /**
     * The host activity must be a TitleBarFragmentActivity that contains the common empty view, or
     * the casts fail. The empty view is looked up in the activity, not in this fragment's view.
     */
    public void initViews(View view) {
        emptyView = (CommonEmptyView) getActivity().findViewById(R.id.commonEmptyView);
        emptyView.getErrorView().setErrorViewClickListener(this);

        TitleBarFragmentActivity activity = (TitleBarFragmentActivity) getActivity();
        titleBar = activity.getTitleBar();
        titleBar.setBackgroundColor(getResources().getColor(R.color.statistic_light_pregreen));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftButton(R.drawable.titlebar_back_white_normal, v -> getActivity().finish());

        // The button is added with a null listener and given one afterwards, because the lambda
        // needs the returned view as the popup's anchor.
        View tipsBtn = titleBar.addRightButton(R.drawable.statictis_tips_icon, null);

        tipsBtn.setOnClickListener(v -> {
            showTipsPopup(tipsBtn);
        });

        segmentedControl = (AndroidSegmentedControlView) view.findViewById(R.id.segmented);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) segmentedControl.getLayoutParams();

        segmentTopMargin = lp.topMargin;

        // Selections are matched by their text against this array. The first entry maps to page 0
        // (week), the second to page 1 (month), and any other text to page 2 (year).
        final String[] segmentList = getResources().getStringArray(R.array.statistic_segment_list);
        segmentedControl.setOnSelectionChangedListener((index, text) -> {
            if (segmentList[0].equals(text)) {
                // Passing false switches the page without a smooth-scroll animation.
                mViewPager.setCurrentItem(0, false);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ViewLifeStatistics, TrackingLabels.ThisWeek);
            } else if (segmentList[1].equals(text)) {
                mViewPager.setCurrentItem(1, false);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ViewLifeStatistics, TrackingLabels.ThisMonth);
            } else {
                mViewPager.setCurrentItem(2, false);
                StatsReporter.reportEventValue(getActivity(), TrackingLabels.ViewLifeStatistics, TrackingLabels.ThisYear);
            }
        });

        mViewPager = (AppViewPager) view.findViewById(R.id.vp_statistic_list);
        mViewPager.setViewTouchMode(true);
        mViewPager.addOnPageChangeListener(new StatisticPageChangeListener(this));

        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // segments does not destroy the page fragments.
        mViewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onErrorViewClick() {
        // Retrying from the error view runs the full network load again, including the loading
        // state.
        loadData();
    }

    /**
     * Shows the loading state, clears any earlier empty text, and requests the "all" log analysis.
     * A success goes to showNetworkData and a failure to showLoadError.
     */
    public void loadData() {

        getEmptyView().showLoading();
        getEmptyView().setEmptyText(null);

        sendRequest(ApiClient.getInstance().getHomeApi().getLogAnalysis("all"),
                v -> showNetworkData(v), thr -> showLoadError(thr));
    }

    public CommonEmptyView getEmptyView() {
        return emptyView;
    }

    /**
     * This runs after onViewCreated, so the views set up in initViews already exist. A cache hit
     * for today skips the network request entirely.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TotalDataBean totalDataBean = getCache();
        if(totalDataBean != null){
            showCachedData(totalDataBean);
        }else{
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return  inflater.inflate(R.layout.rl_personal_statistic_layout,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtils.setStatusBarStyle(getActivity(), true, false,R.color.ease_transparent);
        initViews(view);
    }

    /**
     * Does nothing when the cached list is empty, so the empty view stays as it was. Only entry 0
     * feeds the pages.
     */
    private void showCachedData(TotalDataBean totalDataBean) {
        if (totalDataBean.dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            pagerAdapter = new SegmentPagerAdapter(getChildFragmentManager(), totalDataBean.dataList.get(0));
            mViewPager.setAdapter(pagerAdapter);
            updateTitle(totalDataBean);
        }
    }

    /**
     * Same as the cached path, plus saving the reply. An empty data list saves nothing and leaves
     * the empty view in the loading state that loadData set.
     */
    private void showNetworkData(TotalDataBean totalDataBean) {
        if (totalDataBean.dataList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            pagerAdapter = new SegmentPagerAdapter(getChildFragmentManager(),
                    totalDataBean.dataList.get(0));
            mViewPager.setAdapter(pagerAdapter);
            updateTitle(totalDataBean);
            saveCache(totalDataBean);
        }
    }

    /**
     * The cache key is the date in DateUtils's format. If today formats as D, the entry for D-1
     * is removed and D is written. Entries older than yesterday are not touched here.
     */
    private void saveCache(TotalDataBean totalDataBean) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf = DateUtils.getDateFormat();
        Calendar calendarNew = Calendar.getInstance();
        calendarNew.add(Calendar.DATE, -1);
        String yesterday = DateUtils.getDateFormat().format(calendarNew.getTime());
        CacheManager.getDefault().remove(yesterday);
        // Stored as Gson JSON so that getCache can parse it back into a TotalDataBean.
        String totaldata = GsonHolder.getDefault().toJson(totalDataBean);
        CacheManager.getDefault().put(sdf.format(calendar.getTime()), totaldata);
    }

    /**
     * 获取缓存
     */
    private TotalDataBean getCache() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        SimpleDateFormat sdf = DateUtils.getDateFormat();
        // Reads only the entry keyed by today's formatted date, so data cached on an earlier day
        // is never shown here.
        Query<String> query = new Query<>(CacheManager.getDefault(), sdf.format(calendar.getTime()));
        String cacheStr = query.get();
        TotalDataBean totalDataBean = null;
        // A missing or empty cache string returns null, which makes onActivityCreated load from
        // the network.
        if (!TextUtils.isEmpty(cacheStr)) {
            totalDataBean = GsonHolder.getDefault().fromJson(cacheStr, TotalDataBean.class);
        }
        return totalDataBean;
    }

    /**
     * 更新标题栏
     */
    public void updateTitle(TotalDataBean totalDataBean){
        // Returns once the title has text, so only the first call sets up the title, because
        // launch starts the screen with an empty title. After that, the title changes only through
        // WeekItemClickListener.
        if(!TextUtils.isEmpty(titleBar.getTitle())){
            return;
        }
        TextView titleView = titleBar.getTitleView();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // Wrapping the width and centring the title lets the arrow drawable sit right next to the
        // text instead of at the bar's edge.
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title shows entry 0's week title, which matches the pages built from entry 0.
        titleView.setText(totalDataBean.dataList.get(0).weekPanel.title);
        titleView.setCompoundDrawablePadding(DensityUtil.dip2px(getContext(),3.0F));
        // With a single entry there is nothing to pick, so no arrow and no click handler are
        // added.
        if(totalDataBean.dataList.size() > 1){

            updateTitleArrow(false);
            titleView.setOnClickListener(v -> showWeekPopup(titleBar, totalDataBean));
        }
    }

    // Reads the status bar height from the internal dimen resources via reflection
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        // sbar stays 0 if any reflective step throws, so the tips popup's offset then leaves out
        // the status bar.
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    private void showTipsPopup(View v) {
        if (tipsPopup == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View view = layoutInflater.inflate(R.layout.statistic_tips_pop_layout, null);
            view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

            // Built once and reused. Setting a background drawable and outside touchability lets a
            // tap outside the popup dismiss it.
            tipsPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            tipsPopup.setOutsideTouchable(true);
            tipsPopup.setFocusable(true);
            tipsPopup.setBackgroundDrawable(new BitmapDrawable());
            tipsPopup.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);

        }

        // Placed from the window's top-right corner. The x offset is half the button's right
        // padding, and the y offset is the button's height plus the status bar's height. Example:
        // with 8 px padding, a 48 px button and a 24 px status bar, the offset is (4, 72).
        tipsPopup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, v.getPaddingRight() / 2, v.getHeight() + getStatusBarHeight());
    }

    @Override
    public void onTabClick(int index) {

    }

    public void onTabStateChanged(int position, boolean isSelect) {

    }

    /**
     * Starts the generic title-bar host activity with an empty title and an empty Bundle. The
     * empty title is what lets updateTitle do its setup.
     */
    public static void launch(Context context){
        context.startActivity(TitleBarFragmentActivity.createIntent(context, "", new Bundle(), PersonalStatisticFragment.class));
    }

    /**
     * 显示周列表弹出框
     */
    private void showWeekPopup(AppTitleBar bar, TotalDataBean totalDataBean) {
        // The popup, its list and its listeners are built on the first call only. They keep the
        // TotalDataBean passed to that call, and later calls reuse them as they are.
        if (weekPopup == null) {
            View view = View.inflate(getContext(), R.layout.rl_show_open_week_layout, null);

            view.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            int width = getResources().getDimensionPixelSize(R.dimen.statistic_popupwindow_width);
            weekPopup = new PopupWindow(view, width, WindowManager.LayoutParams.WRAP_CONTENT, false);
            weekPopup.setOutsideTouchable(true);
            weekPopup.setFocusable(true);
            weekPopup.setBackgroundDrawable(new BitmapDrawable());
            ListView listView = (ListView) view.findViewById(R.id.listview);
            listView.setAdapter(new WeekPopupAdapter(totalDataBean.dataList, getActivity()));
            listView.setOnItemClickListener(new WeekItemClickListener(this, totalDataBean));

            // A tap on the popup's root view closes the popup.
            view.setOnClickListener(v -> {
                weekPopup.dismiss();
            });

            weekPopup.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);

            // Every dismissal restores the down arrow and moves the list back to its first row,
            // including dismissal by an item pick or an outside tap.
            weekPopup.setOnDismissListener(() -> {

                updateTitleArrow(false);
                listView.setSelection(0);
            });
        }


        // Tapping the title toggles the popup open or closed.
        if (weekPopup.isShowing()) {
            weekPopup.dismiss();
        } else {
            View titleTv = bar.findViewById(R.id.title_text);
            // Centres the popup under the title text, then shifts it left by half of 3 dp.
            // Example: with the title's left edge at 100, a title width of 200, a popup width of
            // 240 and 3 dp equal to 6 px, x = 100 + 100 - 120 - 3 = 77.
            weekPopup.showAsDropDown(bar, titleTv.getWidth() / 2 + titleTv.getLeft() - weekPopup.getWidth() / 2 - DensityUtil.dip2px(getContext(),3.0F)/2, 0);
            updateTitleArrow(true);
        }
    }

    /**
     * Shows one row for each data entry, labelled with that entry's week title. Row positions
     * equal dataList indexes, which WeekItemClickListener relies on.
     */
    class WeekPopupAdapter extends ListAdapter<TotalDataBean.SingleSegmentPanel> {
        Context mContext;

        public WeekPopupAdapter(List<TotalDataBean.SingleSegmentPanel> mData, Context context) {
            super(mData);
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are plain centred white TextViews made in code on first use, then reused
            // through convertView.
            if (convertView == null) {
                TextView tv = new TextView(mContext);
                tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        PersonalStatisticFragment.this.getResources().getDimensionPixelSize(R.dimen.statistic_popupwindow_item_height)));
                tv.setTextColor(Color.WHITE);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext.getResources().getDimensionPixelSize(R.dimen.text_size_16));
                tv.setGravity(Gravity.CENTER);
                convertView = tv;
            }
            ((TextView) convertView).setText(mData.get(position).weekPanel.title);
            return convertView;
        }
    }

    /**
     * Serves three pages: 0 is week, 1 is month and 2 is year. All three are
     * ShowOpenDataOfWeekFragment instances fed from one segment panel. The adapter keeps the
     * fragments it creates so that updatePanels can push new panels to them.
     */
    class SegmentPagerAdapter extends FragmentPagerAdapter {
        private TotalDataBean.SingleSegmentPanel segmentPanel;
        private ShowOpenDataOfWeekFragment weekFragment;
        private ShowOpenDataOfWeekFragment monthFragment;
        private ShowOpenDataOfWeekFragment yearFragment;

        public SegmentPagerAdapter(FragmentManager fm, TotalDataBean.SingleSegmentPanel singleSegmentPanel) {
            super(fm);
            segmentPanel = singleSegmentPanel;
        }

        /**
         * Depends on getItem having already created all three fragments, which the offscreen limit
         * of 2 brings about once the pager has laid out its pages.
         */
        public void updatePanels(TotalDataBean.SingleSegmentPanel singleSegmentPanel){
            segmentPanel = singleSegmentPanel;
            monthFragment.showPanel(singleSegmentPanel.monthPanel);
            weekFragment.showPanel(singleSegmentPanel.weekPanel);
            yearFragment.showPanel(singleSegmentPanel.yearPanel);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    if(weekFragment == null){
                        weekFragment = new ShowOpenDataOfWeekFragment();
                    }
                    Bundle weekArgs = new Bundle();
                    weekArgs.putSerializable("extra_data", segmentPanel.weekPanel);
                    weekFragment.setArguments(weekArgs);
                    return weekFragment;

                case 1:
                    if(monthFragment == null){
                        monthFragment = new ShowOpenDataOfWeekFragment();
                    }
                    Bundle monthArgs = new Bundle();
                    monthArgs.putSerializable("extra_data", segmentPanel.monthPanel);
                    monthFragment.setArguments(monthArgs);
                    return monthFragment;

                case 2:
                    if(yearFragment == null){
                        yearFragment = new ShowOpenDataOfWeekFragment();
                    }
                    Bundle yearArgs = new Bundle();
                    yearArgs.putSerializable("extra_data", segmentPanel.yearPanel);
                    yearFragment.setArguments(yearArgs);
                    return yearFragment;
            }

            // Positions outside 0 to 2 return null. getCount keeps the pager from asking for them.
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Logs the failure and shows the empty view in its error state. Tapping the error view calls
     * onErrorViewClick to retry.
     */
    private void showLoadError(Throwable thr){
        thr.printStackTrace();
        emptyView.setVisibility(View.VISIBLE);
        getEmptyView().showError();
    }
}
