/*
 * Hosts a two-page pager (StationListFragment and OfficeListFragment) under a title bar that shows
 * the current city and, when more than one city is known, opens a drop-down city picker.
 * onViewCreated reads merchant, city and tab from the arguments, builds the tabs and
 * CityPagerAdapter, then fetches the city list; a StationCityGroup bus event can also supply
 * cities. Both paths go through updateCities, which refills the shared cities list and hands it to
 * each page already built. Picking a city stores its ids in the adapter and calls updateCity on
 * each built page, so pages created later start with the new ids.
 */
package com.dorsario.lock.lanyuan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.SingleTaskTitleActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.component.tab.TitleIndicator;
import com.dorsario.lock.lanyuan.meetinglist.model.StationCityGroup;
import com.dorsario.lock.lanyuan.office.fragments.BaseListFragment;
import com.dorsario.lock.lanyuan.office.fragments.OfficeListFragment;
import com.dorsario.lock.lanyuan.station.been.LanYuanCity;
import com.dorsario.lock.lanyuan.station.fragments.StationListFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

public class ColligateFragment extends BaseFragment implements TitleIndicator.OnTabClickListener {

    /**
     * Rebuilt on every title tap, so it holds only the most recently shown popup.
     */
    private PopupWindow popupWindow;

    private View mTitle;
    private View titleLayout;
    private TextView titleText;
    private ImageView triangleIcon;

    private CityPagerAdapter pagerAdapter;
    private TitleIndicator titleIndicator;
    private AppViewPager viewPager;

    /**
     * Slots stay null until the pager first asks for that position, so every loop over this array
     * skips nulls; its length also sets the adapter's page count and the number of tabs built.
     */
    private BaseListFragment[] fragments = new BaseListFragment[2]; //两个页面

    /**
     * Backs the popup's ArrayAdapter and is passed to pages; updateCities refills it in place
     * instead of replacing the reference.
     */
    private List<LanYuanCity> cities = new ArrayList<>();

    /**
     * Hides the arrow and disables the title tap so the picker cannot open; the title shows the
     * failure text in place of a city name.
     */
    private void showLoadFailure() {
        triangleIcon.setVisibility(View.GONE);
        titleLayout.setClickable(false);
        titleText.setText(R.string.request_failure);
    }

    /**
     * Shows the city picker, and on selection moves the adapter, the title and each built page to
     * the chosen city.
     */
    private void showCityPopup() {

        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.popup_list, null);

        // From Android N the popup gets a fixed height of 1600 pixels and is placed explicitly
        // below the title; earlier versions fill the parent and drop down from mTitle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, 1600, true);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // With a background drawable set, setOutsideTouchable lets a touch outside the popup
        // dismiss it; the colour is fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);
        // Each dismiss rotates the arrow a further 180 degrees, undoing the 180 applied when the
        // popup opened.
        popupWindow.setOnDismissListener(() -> {
            triangleIcon.animate().rotationXBy(180).setDuration(100).start();
        });

        // A tap on the popup's root, outside the list, closes it.
        contentView.setOnClickListener(v -> popupWindow.dismiss());
        View containerWrapper = contentView.findViewById(R.id.fl_container);
        ViewGroup.LayoutParams params = containerWrapper.getLayoutParams();
        // Integer maths multiplies before dividing, e.g. a screen height of 1920 gives 1920 * 3 /
        // 4 = 1440 for the list container.
        params.height = DensityUtil.getScreenHeight(getContext()) * 3 / 4;
        containerWrapper.setLayoutParams(params);

        ListView cityList = (ListView) contentView.findViewById(R.id.city_list);
        ArrayAdapter<LanYuanCity> adapter = new ArrayAdapter<>(getContext(), R.layout.popup_list_item_text, cities);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener((parent, view, position, id) -> {
            popupWindow.dismiss();

            LanYuanCity city = cities.get(position);
            // Ids go into the adapter first so pages the pager creates later get this city in
            // their arguments; the loop below updates pages already built. The village id is what
            // pages receive as the merchant id.
            pagerAdapter.cityId = city.mId;
            pagerAdapter.mMerchantId = city.mVillageId;
            titleText.setText(city.mCityName);

            for (BaseListFragment fragment : fragments) {
                if (fragment != null) {
                    fragment.updateCity(city.mId, city.mVillageId);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Offset is the visible frame's top plus the title height, which places the popup just
            // under a title sitting at the top of the window.
            int verOffset = rect.top + mTitle.getHeight();
            View root = (View) mTitle.getParent();
            popupWindow.showAtLocation(root, Gravity.TOP, 0, verOffset);
        } else {
            popupWindow.showAsDropDown(mTitle);
        }

        // Marks the open state; the dismiss listener reverses this turn.
        triangleIcon.animate().rotationXBy(180).setDuration(100).start();
    }

    /**
     * Returns 1 only for "1"; "0" and any other string give 0. A null argument throws
     * NullPointerException from the String switch.
     */
    private int parseTabIndex(String page) {
        int position = 0;

        switch (page) {
            case "0":
                position = 0;
                break;
            case "1":
                position = 1;
                break;
        }

        return position;
    }

    /**
     * Opens this fragment in SingleTaskTitleActivity; onViewCreated reads the keys merchant,
     * cityid, cityname and type from args.
     */
    public static void start(Context context, Bundle args) {
        Intent intent = SingleTaskTitleActivity.createIntent(context, context.getString(R.string.station_and_office), args, ColligateFragment.class);
        context.startActivity(intent);
    }

    /**
     * Refills cities, titles the bar with the entry whose mId equals cityId, gives the list to
     * each built page, and enables the picker only for more than one city.
     */
    private void updateCities(String cityId, List<LanYuanCity> cities) {
        this.cities.clear();
        this.cities.addAll(cities);

        triangleIcon.setVisibility(View.VISIBLE);
        String cityName = null;
        for (LanYuanCity city : this.cities) {
            // Stops at the first match; if no city matches, the title keeps its earlier text.
            if (city.mId.equals(cityId)) {
                cityName = city.mCityName;
                titleText.setText(cityName);
                break;
            }
        }

        for (BaseListFragment listFragment : fragments) {
            if (listFragment != null) {
                listFragment.setCities(this.cities);
            }
        }

        // The picker is only offered when there is a choice: a single city hides the arrow and
        // leaves the title row unclickable.
        if (cities.size() > 1) {
            triangleIcon.setVisibility(View.VISIBLE);
            titleLayout.setClickable(true);
        } else {
            triangleIcon.setVisibility(View.GONE);
            titleLayout.setClickable(false);
        }
    }

    /**
     * Makes one TabInfo per page slot with ids 0 and 1; tabs needs at least fragments.length
     * entries or the index throws.
     */
    private List<TabInfo> buildTabs(String[] tabs) {
        List<TabInfo> tabInfos = new ArrayList<>();
        for (int i = 0; i < fragments.length; i++) {
            tabInfos.add(new TabInfo(i, tabs[i], null));
        }
        return tabInfos;
    }

    /**
     * A null or empty reply leaves the current state unchanged; an error runs the shared handler,
     * then shows the failure state.
     */
    private void loadCities(final String cityId, String communityId) {

        sendRequest(ApiClient.getInstance().getVisitorApi().getCities(communityId), cities -> {
            if (cities != null && cities.size() > 0) {
                updateCities(cityId, cities);
            }

        }, preError -> {
            defaultRetrofitErrorHandle(preError);
            showLoadFailure();
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_colligate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Any of these keys may be absent, in which case the value is null and flows on as such.
        final String merchantId = getArguments().getString("merchant");
        final String cityId = getArguments().getString("cityid");
        final String cityName = getArguments().getString("cityname");
        final String tabIndex = getArguments().getString("type");


        mTitle = view.findViewById(R.id.title_view);

        ImageView backButton = (ImageView) view.findViewById(R.id.iv_qr_scan);
        backButton.setImageResource(R.drawable.sel_titlebar_back);
        backButton.setOnClickListener(v -> getActivity().finish());

        (titleLayout = view.findViewById(R.id.ll_title)).setOnClickListener(v -> showCityPopup());
        view.findViewById(R.id.iv_menu_key).setVisibility(View.INVISIBLE);
        titleText = (TextView) view.findViewById(R.id.tv_title_name);
        triangleIcon = (ImageView) view.findViewById(R.id.iv_triangle);
        titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.common_dark));
        triangleIcon.setColorFilter(Color.BLACK);

        viewPager = (AppViewPager) view.findViewById(R.id.station_office_pager);
        viewPager.setViewTouchMode(true);

        // With two pages and a limit of one, the page beside the current one is kept, so both can
        // stay alive once created.
        viewPager.setOffscreenPageLimit(1);

        titleIndicator = (TitleIndicator) view.findViewById(R.id.colligate_indicator);

        // Tab indicator and pager both start on the index parsed from the type argument.
        titleIndicator.setTabs(parseTabIndex(tabIndex),
                buildTabs(getResources().getStringArray(R.array.colligate_title)), viewPager);
        titleIndicator.setOnClickTabListener(this);

        // Ids are set before setAdapter so the first getItem calls bundle them into the new pages.
        pagerAdapter = new CityPagerAdapter(getChildFragmentManager());
        pagerAdapter.cityId = cityId;
        pagerAdapter.mMerchantId = merchantId;
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(parseTabIndex(tabIndex));

        viewPager.addOnPageChangeListener(new ColligatePageListener(this));

        // Shows the passed name until the city list arrives and replaces it.
        titleText.setText(cityName);
        loadCities(cityId, merchantId);
        // Cities from the bus go through the same updateCities path as the network reply.
        subscribeEvent(StationCityGroup.class, this::handleCityEvent);
    }

    @Override
    public void onTabClick(int position) {
    }

    /**
     * Instantiates pages by class name with the current city ids and caches them in the outer
     * fragments array.
     */
    private class CityPagerAdapter extends FragmentPagerAdapter {
        /**
         * Order matches tab order: position 0 is the station list, position 1 the office list.
         */
        private String[] pageClasses = {StationListFragment.class.getName(), OfficeListFragment.class.getName()};
        private String cityId;
        private String mMerchantId;

        private CityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        /**
         * A first call for a position creates the page with cityId and merchantId arguments and
         * caches it; later calls reuse the cached page and push the current ids through
         * updateCity.
         */
        @Override
        public Fragment getItem(int position) {

            BaseListFragment fragment = fragments[position];

            if (fragment == null) {

                Bundle args = new Bundle();
                args.putString("cityId", cityId);
                args.putString("merchantId", mMerchantId);
                fragment = (BaseListFragment) Fragment.instantiate(getContext(), pageClasses[position], args);
                fragments[position] = fragment;

            } else {

                fragment.updateCity(cityId, mMerchantId);
            }

            return fragment;
        }
    }

    /**
     * A missing or empty list shows the failure state; otherwise the group name is used as the id
     * matched against each city's mId for the title.
     */
    private void handleCityEvent(StationCityGroup cityGroup) {

        List<LanYuanCity> cities = cityGroup.getCities();
        if (cities == null || 0 == cities.size()) {
            showLoadFailure();
        } else {
            updateCities(cityGroup.getGroupName(), cities);
        }
    }
}
