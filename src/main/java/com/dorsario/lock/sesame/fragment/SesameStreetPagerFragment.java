/*
 * Hosts a two-page pager, with a dynamic feed at index 0 and a people list at index 1, and drives
 * both pages' filters from a city/village selector and a gender filter popup. On view creation it
 * wires every click to onClick, builds the adapter and checks the user's nickname. After a 200 ms
 * delay it resolves an initial location from the provider's last fix, then from a cached city, and
 * otherwise from a fresh request. Location events pass through subscribeLocation into
 * updateLocation, which applies either a coordinate filter or the first admin village. Both popups
 * share one popupWindow field, and each filter change refreshes only the page currently shown.
 */
package com.dorsario.lock.sesame.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;

import app.event.EventBus;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.tab.AppViewPager;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;
import com.dorsario.lock.user.userinfo.GuideSexUserinfoFragment;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscription;

/**
 * Acts as the click listener for the title bar, the tab headers and the rows of both popups;
 * onClick dispatches on view id.
 */
public class SesameStreetPagerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * region fragments
     */
    SesameStreetListFragment listFragment;
    /**
     * listFragment backs page 1 and dynamicFragment backs page 0; the adapter's instantiateItem
     * reassigns them so they always point at the fragments the child FragmentManager really holds.
     */
    SesameDynamicFragment dynamicFragment;

    /**
     * view
     */
    ImageView filterButton;
    ImageView searchButton;
    ImageView releaseButton;
    private AppViewPager mViewPager;
    private View villageLayout;
    private TextView currentVillageText;
    private ImageView arrowImage;
    private View titleBar;
    int selectedTabIndex = -1;
    int previousTabIndex = -1;

    /**
     * Shared by the filter popup and the address popup; each show overwrites it, and dismissPopup
     * only looks at this field.
     */
    private PopupWindow popupWindow;

    /**
     * Last received location.
     */
    private TerminusLocation location;

    /**
     * Non-null once subscribed, which keeps subscribeLocation from registering the event handler
     * twice.
     */
    private Subscription locationSubscription;

    /**
     * Set only while an address-popup refresh is pending and cleared when that popup is dismissed,
     * so later location events update the page but not stale popup views.
     */
    private LocationListener locationListener;

    private boolean personTabSelected;

    /**
     * Toggles the arrow's flip about the X axis: when rotationX is 0 it animates 0 to 180,
     * otherwise 180 to 0. It runs once when the address popup opens and once from its dismiss
     * listener, so the arrow ends back at 0.
     */
    public void rotateArrow() {
        float from = 0;
        float to = 180;
        arrowImage.clearAnimation();
        if (arrowImage.getRotationX() != 0) {
            from = 180;
            to = 0;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotationX", from, to);
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Launch this page.
     */
    public static void start(Context context) {
        // Builds an intent for the shared fragment host activity naming this class, with null for
        // the middle argument.
        Intent intent = CommonFragmentActivity.createIntent(context, null, SesameStreetPagerFragment.class);
        context.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_sesame_street_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentVillageText = view.findViewById(R.id.sesame_tv_current_village);
        arrowImage = view.findViewById(R.id.sesame_village_img_select_arrow);
        // Tints the down arrow with MULTIPLY so the drawable's own shape and alpha keep showing
        // under the color.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.common_arrow_down);
        drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.gray_key_name), PorterDuff.Mode.MULTIPLY);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        arrowImage.setImageDrawable(drawable);

        Drawable locationDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_sesame_location);
        // setCompoundDrawables draws with the drawable's current bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds must be set first or the icon has zero size.
        locationDrawable.setBounds(0, 0, locationDrawable.getMinimumWidth(), locationDrawable.getMinimumHeight());
        currentVillageText.setCompoundDrawables(locationDrawable, null, null, null);

        view.findViewById(R.id.back).setOnClickListener(this);

        filterButton = view.findViewById(R.id.sesame_title_img_filter);
        filterButton.setOnClickListener(this);
        searchButton = view.findViewById(R.id.sesame_title_img_search);
        searchButton.setOnClickListener(this);
        releaseButton = view.findViewById(R.id.sesame_title_img_release);
        Drawable drawable2 = releaseButton.getDrawable();
        drawable2.setColorFilter(ContextCompat.getColor(getContext(), R.color.black), PorterDuff.Mode.MULTIPLY);
        releaseButton.setImageDrawable(drawable2);
        releaseButton.setOnClickListener(this);

        villageLayout = view.findViewById(R.id.sesame_layout_current_village);
        villageLayout.setOnClickListener(this);
        TextView dynamicTitleText = view.findViewById(R.id.sesame_title_tv_dynamic);
        TextView personTitleText = view.findViewById(R.id.sesame_title_tv_person);
        TextView dynamicTitleIndicator = view.findViewById(R.id.sesame_title_tv_dynamic_indicator);
        TextView personTitleIndicator = view.findViewById(R.id.sesame_title_tv_person_indicator);
        view.findViewById(R.id.sesame_title_layout_dynamic).setOnClickListener(this);
        view.findViewById(R.id.sesame_title_layout_person).setOnClickListener(this);

        titleBar = view.findViewById(R.id.title_bar);

        mViewPager = (AppViewPager) view.findViewById(R.id.sesame_street_view_pager);
        // Child fragment manager, because the pages are nested inside this fragment.
        SesameStreetPagerAdapter adapter = new SesameStreetPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // The page-change listener receives this fragment plus both tab titles and their indicator
        // views.
        TabPageChangeListener listener = new TabPageChangeListener(this,
                dynamicTitleText, personTitleText,  dynamicTitleIndicator, personTitleIndicator);
        mViewPager.addOnPageChangeListener(listener);

        checkUserProfile();

        // The timer's single emission calls loadInitialLocation after 200 ms; the empty error
        // handler ignores failures.
        executeUITask(Observable.timer(200L, TimeUnit.MILLISECONDS), aLong -> loadInitialLocation(), throwable -> {});
    }

    /**
     * Runs only when a current user id is stored. It loads that user's row and opens the
     * sex/userinfo guide page when the nickname is empty.
     */
    private void checkUserProfile() {
        if (!TextUtils.isEmpty(SessionHelper.getCurrentUserId(getContext()))) {
            executeUITask(() -> DatabaseManager.getInstance(getContext()).getUserDao().load(SessionHelper.getCurrentUserId(getContext())),
                    dbUser -> {
                        String userName = dbUser.getNickName();
                        if (TextUtils.isEmpty(userName) || userName.length() == 0) {
                            GuideSexUserinfoFragment.start(getContext());
                        }
                    }, null);
        }
    }

    /**
     * Tries three sources in order. A last known fix goes straight to updateLocation. Failing
     * that, a cached value under the TerminusLocation class-name key is applied as a city filter,
     * with its display name read from the same key plus "_key". With neither, it subscribes and
     * requests a fresh fix.
     */
    private void loadInitialLocation() {
        TerminusLocation tl = LocationProvider.getInstance().getLastLocation();

        if (tl != null) {
            updateLocation(tl);
        } else {
            Query<String> cityCodeQuery = new Query<>(CacheManager.getDefault(),
                    TerminusLocation.class.getName());
            String cityCode = cityCodeQuery.get();
            if (!TextUtils.isEmpty(cityCode)) {
                applyCityFilter(cityCode);

                Query<String> cityNameQuery = new Query<>(CacheManager.getDefault(),
                        TerminusLocation.class.getName() + "_key");
                String cityName = cityNameQuery.get();
                currentVillageText.setText(cityName);
            } else {
                // Subscribing before requesting ensures an event delivered quickly after the
                // request is not missed.
                subscribeLocation();
                getLocation();
            }
        }
    }

    /**
     * A second tap on the filter icon only closes the open popup. Otherwise it inflates the three
     * options, and their clicks go to onClick.
     */
    private void showFilterPopup(View view) {
        if (dismissPopup()) {
            return;
        }

        View v = LayoutInflater.from(getContext()).
                inflate(R.layout.ppw_layout_sesame_street_filter, null);
        TextView tvAll = v.findViewById(R.id.tv_sesame_street_filter_all);
        TextView tvMen = v.findViewById(R.id.tv_sesame_street_filter_men);
        TextView tvWomen = v.findViewById(R.id.tv_sesame_street_filter_women);
        tvAll.setOnClickListener(this);
        tvMen.setOnClickListener(this);
        tvWomen.setOnClickListener(this);
        // Highlights the active choice: null marks "all", "1" marks the men option and "0" the
        // women option; any other value highlights none.
        if (genderFilter == null) {
            tvAll.setTextColor(Color.parseColor("#00CBC5"));
        } else if ("1".equals(genderFilter)) {
            tvMen.setTextColor(Color.parseColor("#00CBC5"));
        } else if ("0".equals(genderFilter)) {
            tvWomen.setTextColor(Color.parseColor("#00CBC5"));
        }
        showPopup(v, filterButton);
    }

    /**
     * On API 24 and up the window gets a fixed height and is placed at the right edge just below
     * the title bar; the y offset is the visible frame's top plus the title bar height, e.g. 72 +
     * 144 = 216 px. Older versions fill the height and drop down from the anchor.
     */
    private PopupWindow showPopup(View contentView, View parent) {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT, 1580, true);
        } else {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        }

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and back dismiss the window on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.MyWidget_AnimationAlpha);
        // Returning false consumes nothing, so touches reach the popup's normal handling.
        popupWindow.setTouchInterceptor((v, event) -> false);
        // Clicks that reach the content root, not taken by a child view, close the popup.
        contentView.setOnClickListener(v -> dismissPopup());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, 0, rect.top + titleBar.getHeight());
        } else {
            popupWindow.showAsDropDown(parent);
        }
        return popupWindow;
    }

    /**
     * Appends a divider and then a row, so even the first row has a divider above it. Tapping a
     * row shows the village name in the title, applies that village filter, closes the popup and
     * reports a stats event.
     */
    private void addVillageItem(ViewGroup villageContainer, VillageBean bean) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.common_divider_line_size));
        View itemDivider = LayoutInflater.from(getContext()).inflate(R.layout.common_divider_horizontal, null);
        itemDivider.setLayoutParams(params);
        villageContainer.addView(itemDivider);

        TextView villageText = new TextView(getContext());
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.item_list_row_height));
        villageText.setLayoutParams(itemParams);
        villageText.setPadding(getResources().getDimensionPixelOffset(R.dimen.length_20dp), 0, 0, 0);
        villageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        villageText.setTextColor(getResources().getColor(R.color.common_dark));
        villageText.setText(bean.getName());
        villageText.setBackgroundResource(R.drawable.bg_white_selector);
        villageText.setOnClickListener(v -> {
            currentVillageText.setText(bean.getName());
            applyVillageFilter(bean.id);
            dismissPopup();
            StatsReporter.reportEventValue(getActivity(), "Click_City_dropdown_List", "点击城市列表");
        });

        villageContainer.addView(villageText);
    }

    /**
     * A second tap on the village bar only closes the open popup. Otherwise it builds the
     * admin-village list, the current-city row and a refresh control, then shows the popup and
     * flips the arrow.
     */
    private void showAddressPopup(View view) {
        if (dismissPopup()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.ppw_layout_sesame_address, null);
        TextView addressNameText = (TextView) contentView.findViewById(R.id.tv_address_name);
        ImageView resetLocationImage = contentView.findViewById(R.id.iv_location_refresh);
        TextView resetLocationText = contentView.findViewById(R.id.tv_location_refresh);
        LinearLayout villageContainer = contentView.findViewById(R.id.ll_sesame_villages_group);
        View villageContainerForParent = contentView.findViewById(R.id.ll_sesame_villages_group_parent);
        ArrayList<VillageBean> villages = LockDatabase.getInstance().getAdminVillages();
        for (VillageBean bean : villages) {
            addVillageItem(villageContainer, bean);
        }

        // With no villages, the village menu heading is hidden.
        if (villages == null || villages.size() <= 0) {
            contentView.findViewById(R.id.tv_sesame_village_menu).setVisibility(View.GONE);
        }

        // With ten or more villages the list's parent fills the popup height; with fewer it wraps
        // its content, e.g. 12 villages give MATCH_PARENT and 3 give WRAP_CONTENT.
        if (villages != null && villages.size() >= 10) {
            villageContainerForParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            villageContainerForParent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // Without a known city the row shows the failure text, and its click does nothing.
        if (location == null || TextUtils.isEmpty(location.getCity())) {
            addressNameText.setText(R.string.location_get_failed);
            addressNameText.setOnClickListener(v -> {
            });
        } else {
            addressNameText.setText(location.getCity());
            addressNameText.setOnClickListener(v -> {
                // The filter value is "lat,lon", e.g. 31.2 and 121.5 give "31.2,121.5".
                applyCityFilter(location.getLat() + "," + location.getLon());
                currentVillageText.setText(location.getCity());
                dismissPopup();
            });
        }

        View refreshLocationText = contentView.findViewById(R.id.ll_location_refresh);
        // Installs a listener that fills in the new city, re-enables the control, stops the
        // spinner and closes the popup. It disables the control to block repeat taps while
        // locating, then subscribes, which does nothing if already subscribed, and requests a fix.
        refreshLocationText.setOnClickListener(v -> {
            locationListener = locationEvent -> {
                // This local shadows the field; the subscribeLocation handler calls updateLocation
                // with the same event right after this listener runs.
                TerminusLocation location = locationEvent.getLocation();
                addressNameText.setText(location.getCity());
                refreshLocationText.setEnabled(true);
                resetRefreshIcon(resetLocationImage);
                dismissPopup();
            };

            startRefreshAnimation(resetLocationImage, addressNameText);
            refreshLocationText.setEnabled(false);

            subscribeLocation();
            getLocation();
        });

        PopupWindow popupWindow = showVillagePopup(contentView, villageLayout);
        // Clearing the listener here keeps events that arrive after closing from touching this
        // popup's views; rotateArrow flips the arrow back.
        popupWindow.setOnDismissListener(() -> {
            locationListener = null;
            rotateArrow();
        });
        rotateArrow();
    }

    /**
     * Same setup as showPopup, but full width and placed at the top, offset below both the title
     * bar and the village bar.
     */
    private PopupWindow showVillagePopup(View contentView, View parent) {
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT, 1580, true);
        } else {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        }

        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setAnimationStyle(R.style.MyWidget_AnimationAlpha);
        popupWindow.setTouchInterceptor((v, event) -> false);
        contentView.setOnClickListener(v -> dismissPopup());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(villageLayout, Gravity.TOP, 0,
                    rect.top + titleBar.getHeight() + villageLayout.getHeight());
        } else {
            popupWindow.showAsDropDown(parent);
        }
        return popupWindow;
    }

    /**
     * Returns true only when a popup was actually showing and got closed; callers use that to make
     * a second tap act as "close".
     */
    private boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }

        return false;
    }

    /**
     * Cancels the endless rotation first and then clears it, so the static icon is not left
     * spinning.
     */
    private void resetRefreshIcon(ImageView resetLocationImage) {
        Animation originAnimation = resetLocationImage.getAnimation();
        if (originAnimation instanceof RotateAnimation) {
            originAnimation.cancel();
        }
        resetLocationImage.clearAnimation();
        resetLocationImage.setImageResource(R.drawable.btn_location);
    }

    /**
     * Shows the locating text and spins the icon endlessly about its center, one full turn per
     * second at linear speed.
     */
    private void startRefreshAnimation(ImageView resetLocationImage, TextView addressNameText) {
        addressNameText.setText(R.string.community_do_location);
        resetLocationImage.setImageResource(R.drawable.rotate_circle);
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        resetLocationImage.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.sesame_title_layout_dynamic:
                // Tab headers switch pages directly; personTabSelected records which one was
                // chosen.
                mViewPager.setCurrentItem(0);
                personTabSelected = false;
                break;
            case R.id.sesame_title_layout_person:
                mViewPager.setCurrentItem(1);
                personTabSelected = true;
                break;
            case R.id.sesame_layout_current_village:
                showAddressPopup(v);
                StatsReporter.reportEventValue(getActivity(), "Click_City_dropdown_List", "点击");
                break;
            case R.id.sesame_title_img_filter:
                showFilterPopup(v);
                break;
            case R.id.sesame_title_img_release:
                StatsReporter.reportEventValue(getActivity(),
                        TrackingLabels.ClickSocialServicesNews, TrackingLabels.NewsClickPublish);
                // Request code 257 makes onActivityResult refresh the dynamic page after a
                // successful publish.
                ReleaseFootprintFragment.startForResult(this, 257);
                break;
            case R.id.sesame_title_img_search:

                // Search needs a logged-in session; otherwise login opens with request code 501.
                if (SessionHelper.isLoggedIn(getContext())) {
                    SesameSearchFragment.launch(getContext(), location);
                    StatsReporter.reportEventValue(getActivity(),
                            TrackingLabels.ClickSocialServicesPeople, TrackingLabels.ClickSearch);
                }
                else {
                    navigateToLogin();
                }
                break;
            // Each option resets the icon and closes the popup. It returns early when the choice
            // equals the current filter, so no refresh or report happens; e.g. "1" then "all" sets
            // null and applies the filter.
            case R.id.tv_sesame_street_filter_all:
                filterButton.setImageResource(R.drawable.ic_sesame_filter);
                dismissPopup();
                if (genderFilter != null) {
                    genderFilter = null;
                } else {
                    return;
                }
                applyGenderFilter();
                break;
            case R.id.tv_sesame_street_filter_men:
                filterButton.setImageResource(R.drawable.ic_sesame_filter_selected);
                dismissPopup();
                if (!"1".equals(genderFilter)) {
                    genderFilter = "1";
                } else {
                    return;
                }
                applyGenderFilter();
                break;
            case R.id.tv_sesame_street_filter_women:
                filterButton.setImageResource(R.drawable.ic_sesame_filter_selected);
                dismissPopup();
                if (!"0".equals(genderFilter)) {
                    genderFilter = "0";
                } else {
                    return;
                }
                applyGenderFilter();
                break;
        }
    }

    /**
     * Request code 501 makes onActivityResult post a NavigationParams event when login succeeds.
     */
    public void navigateToLogin() {
        LoginFragment.startForResultNoExtras(this, 501);
    }

    /**
     * null means all, "1" is set by the men option and "0" by the women option; only the people
     * list receives it.
     */
    private String genderFilter = null;

    private void applyGenderFilter() {
        listFragment.setSortFilter(genderFilter);
        StatsReporter.reportEventValue(getContext(),
                TrackingLabels.ClickSocialServicesPeople, TrackingLabels.Filter);
    }

    /**
     * Sets the people list's district filter, clears the dynamic page's friend filter and flags
     * the change. Only the visible page is refreshed here: index 0 the dynamic feed, index 1 the
     * list.
     */
    private void applyCityFilter(String cityCode) {
        listFragment.setDistrictFilter(cityCode);
        dynamicFragment.setFriendFilter(null);
        villageChanged.set(true);

        int currentIndex = mViewPager.getCurrentItem();
        switch (currentIndex) {
            case 0:
                dynamicFragment.requestRefresh(true);
                break;
            case 1:
                listFragment.requestRefresh(true);
                break;
        }
    }

    /**
     * Mirrors applyCityFilter with the community and house filters; a null id passes null to both
     * pages.
     */
    private void applyVillageFilter(String villageId) {
        listFragment.setCommunityFilter(villageId);
        dynamicFragment.setHouseFilter(villageId);
        villageChanged.set(true);

        int currentIndex = mViewPager.getCurrentItem();
        switch (currentIndex) {
            case 0:
                dynamicFragment.requestRefresh(true);
                break;
            case 1:
                listFragment.requestRefresh(true);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) { return;}
        switch (requestCode) {
            case 501:
                EventBus.getDefault().post(new NavigationParams());
                break;
            case 257:
                dynamicFragment.requestRefresh(true);
                break;
        }
    }

    /**
     * Set to true each time a city or village filter is applied.
     */
    AtomicBoolean villageChanged = new AtomicBoolean(false);

    private void subscribeLocation() {
        if (locationSubscription != null) {
            return;
        }

        // The popup listener, if one is set, runs before updateLocation, so the popup's row is
        // updated even when updateLocation returns early.
        locationSubscription = subscribeEvent(LocationEvent.class, event -> {
            if (locationListener != null) {
                locationListener.onLocationChanged(event);
            }
            updateLocation(event.getLocation());
        });
    }

    private void getLocation() {
        // Shows the locating text in the title bar, then asks the provider for a fix with argument
        // 2.
        currentVillageText.setText(R.string.community_do_location);
        LocationProvider.getInstance().requestLocation(2);
    }

    /**
     * Null input is ignored; any other fix is stored. A failed status or an empty city falls back
     * to the first admin village, or to the failure text with a null village filter. A good fix
     * applies a "lat,lon" city filter, except when the title already shows that city, e.g. the
     * same city twice causes no second refresh.
     */
    private void updateLocation(TerminusLocation terminusLocation) {
        if (terminusLocation == null) {
            return;
        }
        this.location = terminusLocation;
        if (location.getStatus() != TerminusLocation.LocationStatus.STATUS_SUCCESS ||
                TextUtils.isEmpty(location.getCity())) {

            ArrayList<VillageBean> villageBeans = LockDatabase.getInstance().queryAdminVillages(false);
            if (villageBeans != null && villageBeans.size() > 0) {
                VillageBean bean = villageBeans.get(0);
                currentVillageText.setText(bean.name);
                applyVillageFilter(bean.id);
            } else {
                currentVillageText.setText(R.string.location_get_failed);
                applyVillageFilter(null);
            }

        } else {
            if (TextUtils.equals(currentVillageText.getText(), location.getCity())) {
                return;
            }
            currentVillageText.setText(location.getCity());
            applyCityFilter(location.getLat() + "," + location.getLon());
        }
    }

    /**
     * FragmentPagerAdapter with exactly two pages. getItem reuses a cached fragment or creates
     * one, and instantiateItem syncs the fields with what the manager returns.
     */
    private class SesameStreetPagerAdapter extends FragmentPagerAdapter {

        public SesameStreetPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = dynamicFragment != null ? dynamicFragment : (dynamicFragment = new SesameDynamicFragment());
                    return fragment;
                case 1:
                    fragment = listFragment != null ? listFragment : (listFragment = new SesameStreetListFragment());
                    return fragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may return an existing fragment, such as one restored after recreation,
            // without calling getItem; storing it keeps the filters aimed at the live pages.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                dynamicFragment = (SesameDynamicFragment) item;
            } else if (position == 1) {
                listFragment = (SesameStreetListFragment) item;
            }
            return item;
        }
    }

    /**
     * Callback the address popup uses to react to the next location event.
     */
    private interface LocationListener {
        void onLocationChanged(LocationEvent event);
    }
}
