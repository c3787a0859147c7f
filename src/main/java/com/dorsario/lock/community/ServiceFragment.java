/*
 * Drives a home screen fragment that shows the current village's service content: a banner
 * carousel, paged function cards, extend and merchant lists, topic rows and a pull-down weather
 * panel. The village comes from the admin village list in the local database, the saved preference
 * ids and the device location. These flow through locateVillage, handleLocation or selectVillage
 * into applyVillage or loadVillageInfo. The fetched ServiceInfo is rendered by showServiceInfo and
 * cached as JSON, so loadHomeData and failed requests can show it again. Most item taps from the
 * adapters converge on onItemClick, and mVillageId and villageType from the last shown info are
 * shared by notices, adverts and fallback requests. onViewCreated must run initView before
 * loadHomeData, because the loaders write into the adapters that initView creates.
 */
package com.dorsario.lock.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;
import app.lib.core.handler.WeakHandler;
import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;
import core.toolkit.ui.image.ImagePicker;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.TaskException;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.tab.TabContainerCallback;
import com.dorsario.component.views.AutoCarouselViewPager;
import com.dorsario.component.views.FixedViewPager;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.component.views.PowerfulListView;
import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.ad.AdManager;
import com.dorsario.lock.adapter.commonadapter.VillageListAdapter;
import com.dorsario.lock.adapter.ExpandableGroup;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.community.adapters.CardPagerAdapter;
import com.dorsario.lock.community.adapters.TitlePagerAdapter;
import com.dorsario.lock.community.adapters.ServiceExtendAdapter;
import com.dorsario.lock.community.adapters.ServiceExtendGridAdapter;
import com.dorsario.lock.community.adapters.TopicImageAdapter;
import com.dorsario.lock.community.bean.AdvertBean;
import com.dorsario.lock.community.bean.Announcement;
import com.dorsario.lock.community.bean.Assembly;
import com.dorsario.lock.community.bean.HomeTopic;
import com.dorsario.lock.community.bean.ServiceInfo;
import com.dorsario.lock.community.bean.TopicImage;
import com.dorsario.lock.community.bean.BeanMarker;
import com.dorsario.lock.community.constant.IconIds;
import com.dorsario.lock.community.coupon.CouponReceiveDialog;
import com.dorsario.lock.community.notice.NoticeWuyeDetailFragment;
import com.dorsario.lock.community.notice.NoticeWuyeListFragment;
import com.dorsario.lock.community.view.CustomScrollView;
import com.dorsario.lock.db.dao.DBAnnounce;
import com.dorsario.lock.events.ClearDataEvent;
import com.dorsario.lock.event.UserEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.KeyApplyFragment;
import com.dorsario.lock.key.TerminusBluetoothScanner;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.key.utils.KeyUtils;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.util2.UriChecks;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.network.service.CommunityService;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.database.DatabaseManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.user.house.fragment.ReleaseFootprintFragment;
import com.dorsario.lock.views.pageindicator.CirclePageIndicator;
import com.dorsario.lock.weather.WeatherRefreshEvent;
import com.dorsario.lock.weather.WeatherViewHelper;
import com.dorsario.lock.weather.bean.Weather;
import com.dorsario.lock.weather.bean.WeatherInfo;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 智慧生活服务
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener, TabContainerCallback, WeakHandler.HandlerCallback, CustomScrollView.ScrollListener, MainActivity.ReloadListener, CirclePageIndicator.OnPageSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private RelativeLayout mTitle, broadcastLayout, superTalkLayout;
    private LinearLayout topicLayout, topicUpLayout, topicDownLayout;
    private LinearLayout titleLayout;
    private TextView mTitleName, superTalkText, topicAboutText, timeText, dayText, weatherPmText, weatherTemperature, weatherDateText, weatherLimitText;
    CustomScrollView scrollView;
    private ImageView qrScanIcon, triangleIcon, menuKeyIcon, criticalIcon, takePhotoIcon, nextIcon, headPortraitIcon, weatherIcon;
    private View successWeatherView, failureWeatherView;
    private RecyclerView topicList;
    private PowerfulListView extendList, merchantList;
    private AutoCarouselViewPager bannerPager;
    FixedViewPager labelsPager;
    private CirclePageIndicator mIndicator;
    /**
     * Created together with the village popup and passed to loadVillageList each time the popup
     * opens; a new one replaces it whenever a new popup is built after a dismiss.
     */
    private VillageListAdapter adapter;
    private PopupWindow villagePopup, attendancePopup;
    private PopupWindow keyMenuPopup;
    private LayoutInflater mInflater;
    /**
     * Carries message 0, and each delivery is one step of the pull-down retract animation in
     * handleMessage; created in onCreate with the fragment as callback.
     */
    private WeakHandler mHandler;

    private ServiceExtendAdapter extendAdapter;
    private ServiceExtendGridAdapter merchantAdapter;
    private TitlePagerAdapter titlePagerAdapter;
    private CardPagerAdapter cardPagerAdapter;
    private TopicImageAdapter topicAdapter;

    private CommunityService service;
    private CommonDialog bluetoothDialog;
    private Typeface typeface;

    private ColorMatrix colorMatrix;
    /**
     * Last icon scale applied by onScrolled; starting at -1, which equals neither 0 nor 1, makes
     * the first scroll callback always apply the filters.
     */
    private float lastScale = -1;
    /**
     * Scroll distance in pixels (100dp times the display density, set in onCreate) over which the
     * title background fades in.
     */
    private float scrollThreshold;
    /**
     * Mirrors whether the banner carousel runs, taken from the return value of the pager's start,
     * stop, pause and resume calls, so pause and resume are not repeated.
     */
    private boolean carouselPlaying = false;
    /**
     * Gates the title tap that toggles the village popup; set true for a logged-in user with
     * villages and briefly false while the triangle flips.
     */
    private boolean titleClickable;

    /**
     * Captured on pull release: the limit is minus the panel height, meaning fully hidden, and the
     * margin is the current top margin that handleMessage moves toward that limit.
     */
    private int pullDownLimit, pullDownMargin;
    /**
     * mVillageId and villageType hold the last non-empty ServiceInfo shown; cachedCity is the last
     * city weather was requested for, persisted in onDestroyView and read back in onCreate.
     */
    private String mVillageId, villageType, cachedCity;
    /**
     * Time of the last successful weather response; onResume asks for location again only when 30
     * minutes have passed since it.
     */
    private long lastResumeTime;
    /**
     * Last size reported by the card pager, compared in the size listener to skip needless
     * remeasures.
     */
    private int lastLabelWidth, lastLabelHeight;
    /**
     * Set each time weather is shown; a finished pull-down retract requests a fresh location when
     * this is over 30 minutes old.
     */
    private long lastWeatherTime;
    /**
     * Most recent location from a LocationEvent; requestLocation reuses it for weather instead of
     * asking the provider again.
     */
    private TerminusLocation location;

    RelativeLayout pullDownLayout;

    /**
     * Reads the admin villages off the UI thread and maps them to two groups for the popup: the
     * current village alone, then all villages. The page goes to the given adapter, and any error
     * closes the popup.
     */
    public void loadVillageList(VillageListAdapter adapter) {
        executeUITask(RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages).map((ArrayList<VillageBean> villageBeanList) -> {
            PageResult<ExpandableGroup<VillageBean>> res = new PageResult<>();
            if (villageBeanList != null && villageBeanList.size() > 0) {
                ArrayList<ExpandableGroup<VillageBean>> list = new ArrayList<>();

                NamedItem<VillageBean> nearby = new NamedItem<>();
                nearby.dataList = new ArrayList<>();
                // With no village marked selected, the default village is used and its first house
                // is saved as the chosen house, stored as "villageId,houseId" with position
                // "index,0"; with no default the first village is shown but nothing is saved.
                VillageBean selectedVillage = VillageManager.getInstance().findSelectedVillage(villageBeanList);
                if (selectedVillage == null) {
                    int index = VillageManager.getInstance().indexOfDefaultVillage(villageBeanList);
                    if(index >= 0){
                        selectedVillage = villageBeanList.get(index);
                        // Requires the default village to have at least one house.
                        HouseBean house = selectedVillage.houses.get(0);
                        AppPreferences.setChosenHouseId(getContext(), selectedVillage.id + "," + house.id);
                        AppPreferences.setChosenHousePosition(getContext(), index + "," + 0);
                    }else {
                        selectedVillage = villageBeanList.get(0);
                    }
                }
                nearby.dataList.add(selectedVillage);
                // Group names are read through the app context; without one the mapping returns
                // null instead of a page.
                Context context = Logger.getAppContext();
                if (context == null)
                    return null;
                nearby.name = context.getString(R.string.community_current_village);
                list.add(nearby);

                NamedItem<VillageBean> friends = new NamedItem<>();
                // The second group holds the same list that was read, so the current village
                // appears in both groups.
                friends.dataList = villageBeanList;
                friends.name = context.getString(R.string.community_my_village);
                list.add(friends);
                res.dataList = list;
            } else {
                // A null or empty village list gives an empty page, so the popup shows no groups.
                res.dataList = new ArrayList<>();
            }
            return res;
        }), adapter::setPage, throwable -> {
            villagePopup.dismiss();
        });
    }

    /**
     * Requests service info for a village. On success it stores the village's total key count in
     * it, renders it and caches its JSON. On failure it renders the JSON cached under the
     * village's own id, if any, and otherwise uses the default error handling.
     */
    final void loadVillageInfo(VillageBean villageBean) {
        sendRequest(ApiClient.getInstance().getHouseApi().getServiceInfo(villageBean.id, villageBean.type, villageBean.recommend), serviceInfo -> {
            serviceInfo.villageSize = villageBean.getAllKeys().size();
            showServiceInfo(serviceInfo);
            // The put runs after showServiceInfo, which by then has set mVillageId from this
            // response when the response was not empty.
            CacheManager.getDefault().put(mVillageId, GsonHolder.getDefault().toJson(serviceInfo));
        }, throwable -> {
            // The default village from createDefaultVillage has id "0", so its info too can be
            // served from the cache.
            if (!TextUtils.isEmpty(villageBean.id)) {
                String serviceInfoJSON = new Query<String>(CacheManager.getDefault(), villageBean.id).get();
                if (!TextUtils.isEmpty(serviceInfoJSON)) {
                    ServiceInfo serviceInfo = GsonHolder.getDefault().fromJson(serviceInfoJSON, ServiceInfo.class);
                    showServiceInfo(serviceInfo);
                    return;
                }
            }
            defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * Applies a user-chosen village and house. It makes them current and saves both the chosen
     * house id and the near-village id, so locateVillage restores this pick later. It then loads
     * the village info and closes the popup.
     */
    public void selectVillage(VillageBean villageBean, HouseBean houseBean) {
        VillageManager villageManager = VillageManager.getInstance();
        villageManager.setCurrentVillage(villageBean);
        villageManager.setCurrentHouse(houseBean);
        AppPreferences.setChosenHouseId(getContext(), villageBean.id + "," + houseBean.id);
        AppPreferences.setNearVillageId(getContext(), villageBean.id);
        // Marks the bean as picked by the user; in the shown code only this path sets the flag.
        villageBean.chooseByUser = true;
        loadVillageInfo(villageBean);
        hideVillageList();
    }

    /**
     * Builds the placeholder village used with no login, no villages or no match: id "0", type 0
     * and recommend "1", which loadVillageInfo sends as they are.
     */
    final VillageBean createDefaultVillage() {
        VillageBean villageBean = new VillageBean();
        villageBean.id = "0";
        villageBean.type = 0;
        villageBean.recommend = "1";
        return villageBean;
    }

    /**
     * A null village loads the default village. A null house falls back to the village's first
     * house, when the village has a house list.
     */
    private void applyVillage(VillageBean villageBean, HouseBean houseBean) {
        if (villageBean == null) {
            loadVillageInfo(createDefaultVillage());
        } else {
            if (houseBean == null && villageBean.houses != null) {
                // A village with a non-null but empty house list would fail here, so callers pass
                // villages with at least one house.
                houseBean = villageBean.houses.get(0);
            }
            // Unlike selectVillage, this does not write the chosen house id. handleLocation saves
            // it before calling, and locateVillage reuses the value already saved.
            VillageManager villageManager = VillageManager.getInstance();
            villageManager.setCurrentVillage(villageBean);
            villageManager.setCurrentHouse(houseBean);
            AppPreferences.setNearVillageId(getContext(), villageBean.id);
            loadVillageInfo(villageBean);
        }
    }

    /**
     * Restores the village for a logged-in user: first the saved near-village id with its saved
     * house, otherwise the village nearest the given coordinates. With no villages, a read error
     * or no login, the screen resets to the default village. refreshVillageData passes -1, -1, 0
     * as coordinates.
     */
    public void locateVillage(double lat, double lon, double alt) {
        if (SessionHelper.isLoggedIn(getContext())) {
            executeUITask(RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages), villageBeanList -> {
                if (villageBeanList != null && villageBeanList.size() > 0) {
                    String recentVillage = AppPreferences.getNearVillageId(getContext());
                    VillageBean savedVillage = null;
                    HouseBean savedHouse = null;
                    if (!TextUtils.isEmpty(recentVillage)) {
                        for (VillageBean villageBean : villageBeanList) {
                            if (recentVillage.equals(villageBean.id)) {
                                savedVillage = villageBean;
                                int count = savedVillage.houses.size();
                                for (int i = 0; i < count; i++) {
                                    HouseBean houseBean = savedVillage.houses.get(i);
                                    // The chosen house id is stored as "villageId,houseId" and
                                    // only the part after the comma is matched, e.g. "12,34"
                                    // matches house "34". A value without exactly one comma
                                    // matches nothing, so the house stays null and applyVillage
                                    // takes the first house.
                                    String houseId = AppPreferences.getChosenHouseId(getContext());
                                    if (!TextUtils.isEmpty(houseId)) {
                                        String[] ids = houseId.split(",");
                                        if (ids.length == 2 && houseBean.id.equals(ids[1])) {
                                            savedHouse = houseBean;
                                            break;
                                        }
                                    }
                                }
                                // Stops at the first village with the saved id, whether or not a
                                // house matched.
                                break;
                            }
                        }
                    }

                    if (savedVillage == null) {
                        // When findNearestVillage also returns null, the title is left unchanged
                        // and applyVillage loads the default village.
                        savedVillage = VillageManager.getInstance().findNearestVillage(villageBeanList, lat, lon, alt);
                    }
                    if (savedVillage != null) {
                        titleClickable = true;
                        triangleIcon.setVisibility(View.VISIBLE);
                        mTitleName.setText(savedVillage.name);
                    }
                    applyVillage(savedVillage, savedHouse);
                } else {
                    resetVillageView();
                }
            }, throwable -> {
                resetVillageView();
            });
        } else {
            resetVillageView();
        }
    }

    /**
     * Returns the screen to its logged-out state. It shows a plain, untappable title, closes both
     * popups, clears the saved ids and the current village and house, and clears cookies with a
     * zero cookie time. Last, it loads the default village info.
     */
    private void resetVillageView() {
        titleClickable = false;
        triangleIcon.setVisibility(View.GONE);
        mTitleName.setText(getString(R.string.life_service));
        hideVillageList();
        dismissKeyMenu();
        clearVillageSelection();

        VillageManager villageManager = VillageManager.getInstance();
        villageManager.setCurrentVillage(null);
        villageManager.setCurrentHouse(null);
        onHomeReset();

        CookieHelper.clearAllCookies(getContext());
        AppPreferences.setRecentlyCookieTime(getContext(), 0);
        loadVillageInfo(createDefaultVillage());
    }

    private void dismissKeyMenu() {
        if (keyMenuPopup != null) {
            if (keyMenuPopup.isShowing())
                keyMenuPopup.dismiss();
        }
    }

    private void dismissVillagePopup() {
        if (villagePopup != null) {
            if (villagePopup.isShowing()) {
                villagePopup.dismiss();
            }
        }
    }

    /**
     * Builds the village popup on first use, then shows or hides it. The dismiss listener drops
     * the popup reference, so every opening after a dismiss builds a new popup and adapter and
     * reloads the list.
     */
    private void toggleVillagePopup() {
        Rect frame = new Rect();
        if (villagePopup == null) {
            View customView = View.inflate(getContext(), R.layout.pop_list, null);
            // On Android N and above the height is fixed at 570 * 3 = 1710 pixels and the popup is
            // placed with showAtLocation; older versions fill the parent and use showAsDropDown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                villagePopup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, 570 * 3, true);
            } else {
                villagePopup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            }
            villagePopup.setTouchable(true);
            villagePopup.setOutsideTouchable(true);
            // A background drawable, here fully transparent, is what lets PopupWindow treat
            // outside touches as dismiss on older platforms.
            villagePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            villagePopup.setAnimationStyle(R.style.MyWidget_AnimationDropDownUp);
            customView.setOnClickListener(v -> villagePopup.dismiss());
            FrameLayout container = (FrameLayout) customView.findViewById(R.id.fl_container);
            // Caps the list container at three quarters of the screen height below the title bar;
            // e.g. a 1920 px screen with a 150 px bar gives (1920 - 150) * 3 / 4 = 1327 px.
            container.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int contentHeight = container.getHeight();
                int maxHeight = (DensityUtil.getScreenHeight(getActivity()) - getResources().getDimensionPixelOffset(R.dimen.common_titlebar_height)) * 3 / 4;
                if (contentHeight > maxHeight) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
                    params.height = maxHeight;
                    container.setLayoutParams(params);
                }
            });
            PinnedHeaderExpandableListView listView = (PinnedHeaderExpandableListView) customView.findViewById(R.id.pinnded_listview);
            listView.setGroupIndicator(null);
            adapter = new VillageListAdapter(listView, getContext(), this);
            listView.setAdapter(adapter);
            // On dismiss the triangle flips back, the list scrolls to the top and the popup
            // reference is cleared.
            villagePopup.setOnDismissListener(() -> {
                animateTriangle();
                listView.setSelection(0);
                villagePopup = null;
            });
            // Returning true swallows a touch-down while the title is not clickable, such as
            // during the 200 ms triangle flip.
            villagePopup.setTouchInterceptor((v, event) -> event.getAction() == MotionEvent.ACTION_DOWN && !titleClickable);
        }
        if (villagePopup.isShowing()) {
            villagePopup.dismiss();
        } else {
            // animateTriangle runs here and again in the dismiss listener, so the arrow turns 180
            // degrees on each open and each close.
            animateTriangle();
            loadVillageList(adapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Places the popup at the top of the title's parent, pushed down by twice the
                // title height; frame is a new Rect, so frame.top adds 0.
                villagePopup.showAtLocation((View) mTitle.getParent(), Gravity.TOP, 0, mTitle.getHeight() + mTitle.getHeight() + frame.top);
            } else {
                villagePopup.showAsDropDown(mTitle);
            }
        }
    }

    /**
     * Inflates a new key menu popup on every call; each item dismisses it before acting, and the
     * field keeps only the latest popup for dismissKeyMenu.
     */
    private void showKeyMenu() {
        View keyMenuView = mInflater.inflate(R.layout.pp_menu_key, null);
        keyMenuPopup = new PopupWindow(keyMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        keyMenuView.findViewById(R.id.tv_add_key).setOnClickListener(v -> {
            keyMenuPopup.dismiss();
            ((MainActivity) getActivity()).openAddKey();
        });
        keyMenuView.findViewById(R.id.tv_key_list).setOnClickListener(v -> {
            keyMenuPopup.dismiss();
            ((MainActivity) getActivity()).showKeyListDialog();
        });
        keyMenuView.findViewById(R.id.tv_key_quick).setOnClickListener(v -> {
            keyMenuPopup.dismiss();
            KeyUtils.createUnlockShortcut(getContext(), getString(R.string.key_lock));
        });
        keyMenuPopup.setTouchable(true);
        keyMenuPopup.setOutsideTouchable(true);
        keyMenuPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        keyMenuPopup.showAsDropDown(menuKeyIcon, 0, DensityUtil.dip2px(getContext(), 0f));
    }

    private void hideVillageList() {
        if (villagePopup != null) {
            if (villagePopup.isShowing()) {
                villagePopup.dismiss();
            }
        }
    }

    //清除选中的小区
    public void clearVillageSelection() {
        // Clears the three values that locateVillage and loadHomeData read back, so the next
        // restore falls to the nearest village or the default.
        AppPreferences.setChosenHouseId(getContext(), null);
        AppPreferences.setChosenHousePosition(getContext(), null);
        AppPreferences.setNearVillageId(getContext(), null);
    }

    /**
     * Rebuilds a request bean from the last shown village id and type; a null or non-numeric type,
     * as after resetUser, becomes 0.
     */
    public VillageBean buildSelectedVillage() {
        VillageBean recent = new VillageBean();
        recent.id = mVillageId;
        try {
            recent.type = Integer.valueOf(villageType);
        } catch (NumberFormatException e) {
            recent.type = 0;
        }
        recent.recommend = "1";
        return recent;
    }

    /**
     * Fills the screen at start. It starts the clock view and hides the topic rows. If the saved
     * near village has cached service info, that is shown; otherwise every section is filled from
     * the bundled resource arrays.
     */
    private void loadHomeData() {
        showDateTime();
        hideTopics();

        String cachedVillageId = AppPreferences.getNearVillageId(getContext());
        if (!TextUtils.isEmpty(cachedVillageId)) {
            String cachedHomeData = new Query<String>(CacheManager.getDefault(), cachedVillageId).get();
            if (!TextUtils.isEmpty(cachedHomeData)) {
                ServiceInfo serviceInfo = GsonHolder.getDefault().fromJson(cachedHomeData, ServiceInfo.class);
                showServiceInfo(serviceInfo);
                return;
            }
        }
        // These four loaders write into the adapters made by initView.
        loadTitleFigures();
        loadFunctionLabels();
        loadMerchantTopics();
        loadExtendFunctions();
    }

    private void hideTopics() {
        topicUpLayout.setVisibility(View.GONE);
        topicDownLayout.setVisibility(View.GONE);
        broadcastLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on ClearDataEvent: clears the last village id and type so notices and
     * buildSelectedVillage stop using them, restores the default avatar, then resets the village
     * view.
     */
    private void resetUser() {
        villageType = "";
        mVillageId = "";
        headPortraitIcon.setImageResource(R.drawable.default_avatar_l);
        resetVillageView();
    }

    /**
     * Runs on a VillageSelection event: reloads the avatar and restores the village with -1, -1, 0
     * as coordinates, so a saved near village is preferred over location.
     */
    final void refreshVillageData() {
        loadAvatar();
        locateVillage(-1, -1, 0);
    }

    /**
     * Shows the clock face of the pull-down panel in place of weather, at start and whenever the
     * weather request fails; the helper keeps timeText ticking until showWeather or onDestroyView
     * stops it.
     */
    private void showDateTime() {
        successWeatherView.setVisibility(View.INVISIBLE);
        failureWeatherView.setVisibility(View.VISIBLE);
        WeatherViewHelper helper = WeatherViewHelper.getInstance();
        String dateText = DateUtils.timeFormat().format(new Date());
        timeText.setText(dateText);
        String dayText = DateUtils.dayFormat().format(new Date());
        this.dayText.setText(dayText);
        helper.startClock(timeText);
    }

    /**
     * Shows a one-button result dialog whose title and message come from two parallel string
     * arrays indexed by type; callers pass 1, 2 or 3. For type 1 the current time is appended as
     * hour:minute with only the minute zero-padded, e.g. 9 and 5 give "9:05".
     */
    private void showAttendanceDialog(int type) {
        dismissProgress();
        String[] titles = getResources().getStringArray(R.array.attendance);
        String[] contents = getResources().getStringArray(R.array.attendance_result);
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(titles[type]);
        if (type == 1) {
            Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);
            dialog.setMessage(contents[type] + mHour + ":" + (mMinute < 10 ? "0" + mMinute : mMinute));
        } else {
            dialog.setMessage(contents[type]);
        }
        dialog.setOkButtonDismissing(R.string.ok, v -> dialog.dismiss());
        dialog.setCancelButtonVisible(false);
        dialog.show();
    }

    /**
     * Shows the out-of-range dialog (type 3) unless attendancePopup is showing; the next two
     * methods do the same for type 1 (done) and type 2 (failed).
     */
    private void showNotInRange() {
        if (attendancePopup != null) {
            if (attendancePopup.isShowing()) {
                return;
            }
        }
        showAttendanceDialog(3);
    }

    private void showCheckInDone() {
        if (attendancePopup != null) {
            if (attendancePopup.isShowing()) {
                return;
            }
        }
        showAttendanceDialog(1);
    }

    private void showCheckInFailed() {
        if (attendancePopup != null) {
            if (attendancePopup.isShowing()) {
                return;
            }
        }
        showAttendanceDialog(2);
    }

    /**
     * Creates every adapter and wires its click handling; must run before any loader or
     * showServiceInfo writes data into them.
     */
    private void initView() {
        titlePagerAdapter = new TitlePagerAdapter(getContext(), mIndicator);
        bannerPager.setAdapter(titlePagerAdapter);
        mIndicator.setViewPager(bannerPager);
        // A banner carrying an announcement opens its notice detail. Any other banner reports an
        // advert click with exhibition type 1 and is then handled like any item; onPageSelected
        // reports type 0 for a view.
        titlePagerAdapter.setPageClickListener((parent, v, position) -> {
            Assembly item = titlePagerAdapter.getItem(position);
            Announcement a = item.announcement;
            if (a != null) {
                DBAnnounce dbAnnouce = a.createAnnounce();
                NoticeWuyeDetailFragment.start(getContext(), dbAnnouce);
            } else {
                AdvertBean advert = item.advertInfo;
                if (advert != null) {
                    advert.exhibitionType = 1;
                    reportAdvert(advert);
                }
                onItemClick(item);
            }
        });
        cardPagerAdapter = new CardPagerAdapter(getContext());
        // The remeasure runs when the size is non-zero and the width changed, or when the height
        // changed, and only for cards over three times wider than tall. It adds one margin on each
        // side and three margins of height, e.g. 900 by 200 with a 30 px margin gives 960 by 290.
        cardPagerAdapter.setSizeChangedListener((width, height) -> {
            if (width * height != 0 && lastLabelWidth != width || lastLabelHeight != height) {
                if (width > height * 3) {
                    int margin = getResources().getDimensionPixelOffset(R.dimen.length_10dp);
                    labelsPager.reMeasure(width + margin * 2, height + margin * 3, 0);
                }
            }
            // The last size is stored on every callback, even when no remeasure happened.
            lastLabelWidth = width;
            lastLabelHeight = height;
        });
        labelsPager.setAdapter(cardPagerAdapter);
        cardPagerAdapter.setItemClickListener((v, page, position) -> {
            // Cards are paged, so the item is looked up by page and then by position inside that
            // page.
            Assembly item = cardPagerAdapter.getItem(page).get(position);
            onItemClick(item);
        });
        topicAdapter = new TopicImageAdapter(getContext());
        topicList.setAdapter(topicAdapter);
        topicList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        topicAdapter.setItemClickListener((parent, view, position, id) -> {
            TopicImage.ImageItem item = topicAdapter.getItem(position);
            onItemClick(item);
        });

        extendAdapter = new ServiceExtendAdapter(getContext());
        extendList.setAdapter(extendAdapter);
        extendList.setOnItemClickListener((parent, view, position, id) -> {
            Assembly item = extendAdapter.getItem(position);
            onItemClick(item);
        });
        merchantAdapter = new ServiceExtendGridAdapter(getContext());
        merchantList.setAdapter(merchantAdapter);
        merchantList.setOnItemClickListener((parent, view, position, id) -> {
            Assembly item = merchantAdapter.getItem(position);
            onItemClick(item);
        });
    }

    /**
     * Builds the fallback banner from three parallel resource arrays, taking the count from the
     * names array; the image and link arrays and IconIds.iconIdsA must be at least that long.
     * Carousel is allowed only with more than one page.
     */
    private void loadTitleFigures() {
        String[] figureNames = getResources().getStringArray(R.array.title_figure_name);
        String[] figureLinks = getResources().getStringArray(R.array.title_figure_link);
        String[] figureImages = getResources().getStringArray(R.array.title_figure_image);
        List<Assembly> titleFigures = new ArrayList<>();
        for (int i = 0, len = figureNames.length; i < len; i++) {
            Assembly assembly = new Assembly(figureImages[i], figureLinks[i], figureNames[i]);
            assembly.imageId = IconIds.iconIdsA[i];
            titleFigures.add(assembly);
        }
        titlePagerAdapter.replaceData(titleFigures);
        bannerPager.setCanCarouse(titlePagerAdapter.getPageCount() > 1);
    }

    /**
     * Fallback function cards: all labels go on one page with status false, taking their icons
     * from IconIds.iconIdsC by the same index.
     */
    private void loadFunctionLabels() {
        List<List<Assembly>> pagerFigures = new ArrayList<>();
        String[] labelNames = getResources().getStringArray(R.array.function_label_name);
        String[] labelLinks = getResources().getStringArray(R.array.function_label_link);
        String[] labelImages = getResources().getStringArray(R.array.function_label_image);
        List<Assembly> functionLabels = new ArrayList<>();
        for (int i = 0, len = labelNames.length; i < len; i++) {
            Assembly assembly = new Assembly(labelImages[i], labelLinks[i], labelNames[i]);
            assembly.imageId = IconIds.iconIdsC[i];
            assembly.status = false;
            functionLabels.add(assembly);
        }
        pagerFigures.add(functionLabels);
        cardPagerAdapter.replaceData(pagerFigures);
    }

    /**
     * Fallback extend list built the same way from its own three arrays and IconIds.iconIdsE.
     */
    private void loadExtendFunctions() {
        String[] functionNames = getResources().getStringArray(R.array.extend_function_name);
        String[] functionLinks = getResources().getStringArray(R.array.extend_function_link);
        String[] functionImages = getResources().getStringArray(R.array.extend_function_image);
        List<Assembly> functions = new ArrayList<>();
        for (int i = 0, len = functionNames.length; i < len; i++) {
            Assembly assembly = new Assembly(functionImages[i], functionLinks[i], functionNames[i]);
            assembly.imageId = IconIds.iconIdsE[i];
            assembly.status = false;
            functions.add(assembly);
        }
        extendAdapter.replaceData(functions);
    }

    /**
     * The topic arrays are empty, so the loop never runs and the topic list is set to an empty
     * list.
     */
    private void loadMerchantTopics() {
        String[] topicNames = new String[0];
        String[] topicDescriptions = new String[0];
        String[] topicLinks = new String[0];
        List<TopicImage.ImageItem> merchantTopics = new ArrayList<>();
        for (int i = 0, len = topicNames.length; i < len; i++) {
            TopicImage.ImageItem item = new TopicImage.ImageItem();
            item.imageUrl = "";
            item.title = topicNames[i];
            item.content = topicDescriptions[i];
            item.link = topicLinks[i];
            item.placeHolderId = IconIds.iconIdsD[0];
            merchantTopics.add(item);
        }
        topicAdapter.setItems(merchantTopics);
    }

    /**
     * Loads the logged-in user's record off the UI thread and shows the avatar with 40dp rounded
     * corners, with the default avatar shown while loading; nothing happens without a current user
     * id.
     */
    private void loadAvatar() {
        String currentUserId = SessionHelper.getCurrentUserId(getContext());
        if (!TextUtils.isEmpty(currentUserId)) {
            executeUITask(() -> DatabaseManager.getInstance(getContext()).getUserDao().load(currentUserId), dbUser -> {
                DrawableRequestBuilder builder = Glide.with(this).load(dbUser.getAvatar());
                builder.bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(), getResources().getDimensionPixelOffset(R.dimen.length_40dp), 0));
                builder.placeholder(R.drawable.default_avatar_l);
                builder.into(headPortraitIcon);
            }, this::defaultRetrofitErrorHandle);
        }
    }

    private void openNoticeList() {
        NoticeWuyeListFragment.start(getContext(), mVillageId);
    }

    /**
     * Turns a link into a launch. Each query parameter of a hierarchical URI is copied into the
     * extras as a string. A "needlogin" value of "1" sends a logged-out user to login instead. The
     * custom scheme checked below is swapped for the app's deep link for its host before
     * LauncherActivity handles it. Empty or null links do nothing.
     */
    private void openLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            Uri linkUri = Uri.parse(link);
            Bundle extras = new Bundle();
            if (linkUri.isHierarchical()) {
                Set<String> paramNames = linkUri.getQueryParameterNames();
                for (String param : paramNames) {
                    String paramVal = linkUri.getQueryParameter(param);
                    extras.putString(param, paramVal);
                }
            }

            String needLogin = extras.getString("needlogin", "0");
            if (TextUtils.equals(needLogin, "1") && !SessionHelper.isLoggedIn(getContext())) {
                LoginFragment.start(getContext());
                return;
            }
            // Put after the parameters, so it is true even if the link carried a parameter of the
            // same name.
            extras.putBoolean("custom_scheme", true);

            // For this scheme only the host is kept in the URI; its path and query stay only in
            // the extras.
            if ("terminus".equals(linkUri.getScheme())) {
                linkUri = DeepLinks.terminusUri(linkUri.getHost());
            }
            LauncherActivity.handleUri(linkUri, extras, getActivity().getIntent(), getActivity());
        }
    }

    /**
     * Applies the avatar from a UserEvent with the same placeholder and rounding as loadAvatar.
     */
    private void loadUserAvatar(UserEvent event) {
        DrawableRequestBuilder builder = Glide.with(this).load(event.user.getAvatar());
        builder.placeholder(R.drawable.default_avatar_l);
        builder.bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(), getResources().getDimensionPixelOffset(R.dimen.length_40dp), 0));
        builder.into(headPortraitIcon);
    }

    @Override
    public boolean onPullRelease() {
        // Runs when the user lets go of a pull. It records the fully hidden margin and the current
        // margin, then starts the retract steps in handleMessage.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pullDownLayout.getLayoutParams();
        pullDownLimit = -pullDownLayout.getHeight();
        pullDownMargin = layoutParams.topMargin;
        mHandler.sendEmptyMessage(0);
        LogUtil.i("CustomScrollView", "onResilience");
        return true;
    }

    @Override
    public int onDrag(float ratio, float direction) {
        // Moves the panel only while the scroll view is at its top, by two thirds of the drag
        // delta, clamped between minus the panel height and 0. It returns the visible panel
        // height, or -1 when not at the top. E.g. a 90 px drag on a 300 px panel at -300 moves it
        // to -240 and returns 60.
        if (scrollView.getScrollY() == 0) {
            int offset = (int) Math.floor(2 * direction / 3);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pullDownLayout.getLayoutParams();
            layoutParams.topMargin += offset;
            if (layoutParams.topMargin > 0) {
                layoutParams.topMargin = 0;
            }
            if (layoutParams.topMargin < -pullDownLayout.getHeight()) {
                layoutParams.topMargin = -pullDownLayout.getHeight();
            }
            pullDownLayout.setLayoutParams(layoutParams);
            return pullDownLayout.getHeight() + layoutParams.topMargin;
        }
        return -1;
    }

    @Override
    public void onPullStart() {
        // Cancels a running retract so a new drag takes over the panel's margin.
        mHandler.removeMessages(0);
    }

    @Override
    public void handleMessage(Message msg) {
        // One retract step raises the panel 30 px and schedules the next in 16 ms until the margin
        // passes the limit. The margin is then pinned, the scroll view's going-back state is
        // cleared, and a location is requested when weather is over 30 minutes old. E.g. from -100
        // on a 300 px panel it takes 7 steps, the last -310 clamped to -300.
        pullDownMargin -= 30;
        if (pullDownMargin < pullDownLimit) {
            pullDownMargin = pullDownLimit;
            scrollView.setBeingGoBack(false);
            if (System.currentTimeMillis() - lastWeatherTime > 30 * 60 * 1000) {
                LocationProvider.getInstance().requestLocation(2);
            }
        } else {
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
        // The margin is applied on every step, the final clamped one included.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pullDownLayout.getLayoutParams();
        layoutParams.topMargin = pullDownMargin;
        pullDownLayout.setLayoutParams(layoutParams);
    }

    private void onKeyCheckIn(VillageSelection event) {
        refreshVillageData();
    }

    @Override
    public void onClick(View v) {
        // Handles the header buttons; the title toggles the village popup only while
        // titleClickable. headPortraitIcon is also routed here but has no case, until
        // showServiceInfo gives it its own listener.
        switch (v.getId()) {
            case R.id.iv_menu_key:
                showKeyMenu();
                break;
            case R.id.iv_next:
                openNoticeList();
                break;
            case R.id.iv_qr_scan:
                ((MainActivity) getActivity()).startQrScan();
                break;
            case R.id.iv_take_photo:
                // Posting a footprint needs login; otherwise the page opens with automatic picture
                // taking.
                if (!SessionHelper.isLoggedIn(getContext())) {
                    LoginFragment.start(getContext());
                } else {
                    ReleaseFootprintFragment.startWithAutoPicture(getContext(), true);
                }
                break;
            case R.id.ll_title:
                if (titleClickable) {
                    toggleVillagePopup();
                }
                break;
        }
    }

    /**
     * Requests weather for the city and "lat,lon". Success stamps lastResumeTime and shows it;
     * failure falls back to the clock. The ad list refresh runs at once, not after the response,
     * with refresh true when the city equals the previous one.
     */
    private void requestWeather(TerminusLocation location) {
        String cityName = location.getCity();
        sendRequest(service.getWeather(cityName, location.getLat() + "," + location.getLon()), weather -> {
            lastResumeTime = System.currentTimeMillis();
            showWeather(weather);
        }, throwable -> showDateTime());
        boolean refresh = TextUtils.equals(cityName, cachedCity);
        AdManager.getInstance().refreshAdList(refresh);
        // Updated after the comparison, so the next call compares against this city.
        cachedCity = cityName;
    }

    private void showWeather(Weather weather) {
        lastWeatherTime = System.currentTimeMillis();
        successWeatherView.setVisibility(View.VISIBLE);
        failureWeatherView.setVisibility(View.INVISIBLE);
        WeatherInfo weatherInfo = weather.todayWeather;
        WeatherViewHelper helper = WeatherViewHelper.getInstance();
        // Stops the clock ticking that showDateTime started, since the weather view replaces it.
        helper.stopClock(timeText);

        // An empty temperature is shown as "0".
        if (TextUtils.isEmpty(weatherInfo.temperature))
            weatherInfo.temperature = "0";
        weatherTemperature.setTypeface(typeface);
        weatherTemperature.setText(weatherInfo.temperature);
        weatherPmText.setText(weatherInfo.weatherName + (TextUtils.isEmpty(weatherInfo.pm25Quality) ? "" : "\n" + getString(R.string.atmosphere) + weatherInfo.pm25Quality));
        weatherIcon.setImageResource(helper.getWeatherIconId(weatherInfo.weatherId, getContext()));
        weatherDateText.setText(weatherInfo.date);
        weatherLimitText.setText(helper.formatCarLimit(getContext(), weatherInfo.carLimit));

        // The air quality and car limit lines are shown only when the device language is Chinese;
        // otherwise they stay invisible but keep their space.
        if (Locale.CHINA.getLanguage().equals(getResources().getConfiguration().locale.getLanguage())) {
            weatherPmText.setVisibility(View.VISIBLE);
            weatherLimitText.setVisibility(View.VISIBLE);
        } else {
            weatherPmText.setVisibility(View.INVISIBLE);
            weatherLimitText.setVisibility(View.INVISIBLE);
        }
    }

    private void onLocationEvent(LocationEvent event) {
        // Any location event closes the village popup. Type 1 is the type onViewCreated requests,
        // and success then loads weather and treats the nearest village as a suggestion. Type 2 is
        // used by the pull-down and requestLocation; success switches to the nearest village, and
        // failure clears the located village and shows a toast.
        dismissVillagePopup();
        if (event != null) {
            int type = event.getRequestType();
            location = event.getLocation();
            if (type == 1) {
                if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
                    requestWeather(location);
                    handleLocation(location, true);
                }
            } else if (type == 2) {
                if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
                    requestWeather(location);
                    handleLocation(location, false);
                } else if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_FAILED) {
                    VillageManager.getInstance().clearLocatedVillage();
                    ToastUtil.show(getString(R.string.seek_failed), getContext());
                }
            }
        }
    }

    /**
     * Reuses the last known location for weather, or asks the provider for a type 2 location when
     * none is known yet.
     */
    private void requestLocation() {
        if (location != null) {
            requestWeather(location);
        } else {
            LocationProvider.getInstance().requestLocation(2);
        }
    }

    /**
     * Flips the arrow 180 degrees around X in 200 ms, blocking title taps for the same 200 ms and
     * re-enabling them afterwards.
     */
    private void animateTriangle() {
        titleClickable = false;
        triangleIcon.clearAnimation();
        triangleIcon.animate().rotationXBy(180).setDuration(200).start();
        triangleIcon.postDelayed(() -> titleClickable = true, 200);
    }

    private void handleLocation(TerminusLocation location, boolean isDefault) {
        // Caches the location as "lat,lon" and its city under keys built from the TerminusLocation
        // class name, then finds the nearest admin village off the UI thread.
        CacheManager.getDefault().put(TerminusLocation.class.getName(), location.getLat() + "," + location.getLon());
        CacheManager.getDefault().put(TerminusLocation.class.getName() + "_key", location.getCity());
        double lat = location.getLat(), longt = location.getLon(), alt = location.getAlt();
        executeUITask(RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages), villages -> {
            int position = VillageManager.getInstance().indexOfNearestVillage(villages, lat, longt, alt);
            // No nearby village: a type 2 request clears the located village and reloads the last
            // shown village; a type 1 request changes nothing.
            if (position < 0) {
                if (!isDefault) {
                    VillageManager.getInstance().clearLocatedVillage();
                    loadVillageInfo(buildSelectedVillage());
                }
            } else {
                VillageBean dbVillage = villages.get(position);
                // A type 1 match only asks before switching, and only when it differs from the
                // current village; a type 2 match confirms and switches at once.
                if (isDefault) {
                    VillageBean originalVillage = VillageManager.getInstance().getCurrentVillage();
                    if (dbVillage != null && originalVillage != null && !dbVillage.id.equals(originalVillage.id)) {
                        CommonDialog dialog = new CommonDialog(getActivity());
                        dialog.setTitle(R.string.alert);
                        dialog.setMessage(R.string.community_change_alert);
                        dialog.setOkButtonDismissing(R.string.btn_change, v -> {
                            // Saves "villageId,firstHouseId", or "villageId,villageId" when the
                            // village has no house list; e.g. village 7 with first house 21 gives
                            // "7,21".
                            AppPreferences.setChosenHouseId(getContext(), dbVillage.id + "," + (dbVillage.houses == null ? dbVillage.id : dbVillage.houses.get(0).id));
                            applyVillage(dbVillage, null);
                        });
                        dialog.setCancelButton(R.string.btn_wait, v -> dialog.dismiss());
                        dialog.show();
                    }
                } else {
                    VillageManager.getInstance().confirmLocatedVillage();
                    AppPreferences.setChosenHouseId(getContext(), dbVillage.id + "," + (dbVillage.houses == null ? dbVillage.id : dbVillage.houses.get(0).id));
                    applyVillage(dbVillage, null);
                }
            }
        }, throwable -> {
            super.defaultRetrofitErrorHandle(throwable);
        });
    }

    /**
     * Dispatch point for taps on every content type. An Assembly with disable text only shows that
     * text; otherwise, when login is not required or is present, its link opens. A few built-in
     * paths then get extra handling. HomeTopic links get its publish text added, and topic images
     * open their link and are tracked.
     */
    private void onItemClick(BeanMarker marker) {
        if (marker instanceof Assembly) {
            Assembly function = (Assembly) marker;
            if (!TextUtils.isEmpty(function.disableText)) {
                ToastUtil.show(function.disableText, getContext());
            } else if (!function.needLogin || function.needLogin && SessionHelper.isLoggedIn(getContext())) {
                openLink(function.link);
                boolean isLogin = SessionHelper.isLoggedIn(getContext());
                VillageBean village = VillageManager.getInstance().getCurrentVillage();

                // The cases key on the link text after its first 10 characters, so a link of 10
                // characters or fewer stops after openLink; openLink always runs first, so a
                // matched case runs in addition to launching the link.
                if (function.link.length() <= 10) {
                    return;
                }

                switch (function.link.substring(10)) {
                    case "/property_announcement":    //物业通告
                        openNoticeList();
                        break;
                    case "/house_service":
                        if (isLogin) {
                            // House service opens through CookieHelper and is tracked for
                            // logged-in users; others go to login.
                            CookieHelper.openPageDaily(this, CookieHelper.HOUSE_SERVICE);
                            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickHomeService, TrackingLabels.All);
                        } else {
                            LoginFragment.start(getContext());
                        }
                        break;
                    case "/attend_card":   //考勤
                        // Attendance needs a current village with at least one key across its
                        // houses.
                        if (village == null) {
                            ToastUtil.show(getString(R.string.no_company), getContext());
                            break;
                        }
                        ArrayList<KeyBean> keyBeans = village.getAllKeys();
                        if (keyBeans.size() == 0) {
                            ToastUtil.show(getString(R.string.you_no_keys), getContext());
                            break;
                        }

                        showWaitingProgress();

                        // With Bluetooth on, scanning starts and a background task looks for a key
                        // needing check-in: one lookup plus up to 10 more, 300 ms apart, so at
                        // most 3000 ms of waiting.
                        if (TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {
                            BluetoothScanner.getInstance(getContext()).startScan();
                            // 扫描期间最多重试 10 次查找需要考勤的钥匙
                            executeBkgTask(RxFactory.fromCallable(() -> {
                                KeyBean keyBean = findKeyForVillage(village);
                                int count = 0;
                                while (keyBean == null && count < 10) {
                                    count++;
                                    Thread.sleep(300);
                                    keyBean = findKeyForVillage(village);
                                }
                                return keyBean;
                            }), keyBean -> {
                                // The scan stops once the search ends, found or not.
                                BluetoothScanner.getInstance(getContext()).stopScan();
                                if (keyBean != null) {
                                    // Sends the check-in with the current village id and the found
                                    // key's id; success shows the done dialog with the time,
                                    // records the sign time and tracks the event.
                                    sendRequest(ApiClient.getInstance().getManageBillApi().setCheckInItems(VillageManager.getInstance().getCurrentVillage().id, keyBean.id), response -> {
                                        showCheckInDone();
                                        StatsReporter.reportEventValue(getContext(), "Click_Check_on_attendance", "成功");
                                        AppPreferences.setSignTime(getContext(), System.currentTimeMillis());
                                    }, throwable -> {
                                        // A TaskException with status -501 shows the
                                        // already-checked message; any other failure shows the
                                        // generic failure message.
                                        dismissProgress();
                                        if (throwable instanceof TaskException) {
                                            if(((TaskException) throwable).status == -501){
                                                ToastUtil.show(getString(R.string.attendance_already), getActivity());
                                            }else {
                                                ToastUtil.show(getString(R.string.attendance_fail), getContext());
                                            }
                                        } else {
                                            ToastUtil.show(getString(R.string.attendance_fail), getContext());
                                        }
                                    });
                                } else {
                                    // No key was found: if any of the village's keys needs
                                    // check-in the user is told check-in failed, otherwise that
                                    // they are out of range.
                                    boolean isCheckingKey = false;
                                    for (KeyBean key : keyBeans) {
                                        if (key.isNeedCheckIn) {
                                            isCheckingKey = true;
                                            break;
                                        }
                                    }
                                    if (isCheckingKey) {
                                        showCheckInFailed();
                                        StatsReporter.reportEventValue(getContext(), "Click_Check_on_attendance", "失败");
                                    } else {
                                        showNotInRange();
                                    }
                                }
                            }, throwable -> {
                                dismissProgress();
                                BluetoothScanner.getInstance(getContext()).stopScan();
                            });
                        } else {
                            dismissProgress();
                            // The Bluetooth dialog is built once and reused; one already showing
                            // is dismissed before it is shown again.
                            if (bluetoothDialog == null) {
                                bluetoothDialog = new CommonDialog(getActivity());
                                bluetoothDialog.setTitle(getString(R.string.bluetooth_enable));
                                // The OK button opens the system Bluetooth settings; cancel only
                                // closes the dialog.
                                bluetoothDialog.setOkButtonDismissing(R.string.setting_bluetooth, v -> {
                                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    getActivity().startActivity(intent);
                                });
                                bluetoothDialog.setCancelButton(R.string.cancel, v -> {
                                });
                                bluetoothDialog.setCanceledOnTouchOutside(false);
                            }
                            if (bluetoothDialog.isShowing()) {
                                bluetoothDialog.dismiss();
                            }
                            bluetoothDialog.show();
                        }
                        break;
                }
            } else {
                LoginFragment.start(getContext());
            }
        } else if (marker instanceof HomeTopic) {
            HomeTopic topic = (HomeTopic) marker;
            if (topic.needLogin && !SessionHelper.isLoggedIn(getContext())) {
                LoginFragment.start(getContext());
            } else {
                String link = topic.link;
                if (!TextUtils.isEmpty(link)) {
                    link = link.concat("?").concat("text").concat("=").concat(topic.publishText);
                }
                openLink(link);
            }
        } else if (marker instanceof TopicImage) {
            openLink(((TopicImage) marker).link);
            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickHomeTopic, TrackingLabels.TopicList);
        } else if (marker instanceof TopicImage.ImageItem) {
            openLink(((TopicImage.ImageItem) marker).link);
            StatsReporter.reportEventValue(getContext(), TrackingLabels.ClickHomeTopic, TrackingLabels.EnterTopic);
        }
    }

    /**
     * Runs off the UI thread from the attendance task. It matches the device's effective keys
     * against the village's keys by cipher, considering only village keys flagged as needing
     * check-in. The break ends only the inner loop, so the result is the match for the last local
     * key that has one. Returns null for a null village or when nothing matches.
     */
    public KeyBean findKeyForVillage(VillageBean village) {
        Collection<KeyBean> effectives = UserKeyInfoManager.getEffectiveKeys(getContext()).values();
        List<KeyBean> candidates = new ArrayList<>();
        KeyBean hit = null;

        if (village == null) {
            return null;
        }

        for (HouseBean houseBean : village.houses) {
            candidates.addAll(houseBean.keyBeanList);
        }
        for (KeyBean local : effectives) {
            for (KeyBean remote : candidates) {
                if (remote.isNeedCheckIn && TextUtils.equals(local.cipher, remote.cipher)) {
                    hit = remote;
                    break;
                }
            }
        }
        return hit;
    }

    private void inflateVillageInfo(ServiceInfo serviceInfo) {
        // Id and type are copied only from non-empty info, so an empty response keeps the previous
        // values.
        if (!serviceInfo.isEmpty()) {
            mVillageId = serviceInfo.villageId;
            villageType = serviceInfo.villageType;
        }
        String villageName = serviceInfo.villageName;
        if (!TextUtils.isEmpty(villageName)) {
            // Names longer than 7 characters are cut to their first 7 plus "...", e.g. a
            // 10-character name shows 7 characters and the ellipsis.
            if (villageName.length() > 7) {
                villageName = villageName.substring(0, 7) + "...";
            }
            mTitleName.setText(villageName);
        }
        // villageSize is the key count set in loadVillageInfo; this method only turns title taps
        // on, for a logged-in user whose village has keys.
        if (SessionHelper.isLoggedIn(getContext())) {
            if (serviceInfo.villageSize > 0) {
                triangleIcon.setVisibility(View.VISIBLE);
                titleClickable = true;
            }
        }

        // Reaches the label through the first child row of the broadcast layout, so it depends on
        // that layout's nesting.
        TextView font = (TextView) ((LinearLayout) broadcastLayout.getChildAt(0)).getChildAt(0);
        // Villages of type "100" hide the notice arrow and use the town bulletin label; any other
        // type shows the arrow and the property announcement label.
        if ("100".equals(villageType)) {
            nextIcon.setVisibility(View.INVISIBLE);
            font.setText(getString(R.string.town_bulletin));
        } else {
            nextIcon.setVisibility(View.VISIBLE);
            font.setText(getString(R.string.property_announcement));
        }
    }

    /**
     * Renders a ServiceInfo section by section. A banner or card section without data falls back
     * to the bundled defaults, and topic rows without data are hidden. The extend and merchant
     * lists are replaced in every case.
     */
    private void showServiceInfo(ServiceInfo serviceInfo) {
        inflateVillageInfo(serviceInfo);
        if (serviceInfo.hasCarouselFigure()) {
            titlePagerAdapter.replaceData(serviceInfo.mCarouselFigure);
            bannerPager.setCanCarouse(titlePagerAdapter.getPageCount() > 1);
            if (serviceInfo.hasAnnouncement()) {
                broadcastLayout.setVisibility(View.VISIBLE);
                if (serviceInfo.hasCriticalAnnouncement()) {
                    criticalIcon.setVisibility(View.VISIBLE);
                } else {
                    criticalIcon.setVisibility(View.GONE);
                }
            } else {
                broadcastLayout.setVisibility(View.INVISIBLE);
            }
            if (serviceInfo.hasAdvertisement()) {
                // The carousel auto-plays, with 5000 as its interval, only when the banner carries
                // adverts.
                carouselPlaying = bannerPager.startCarousel(5000);
            } else {
                carouselPlaying = bannerPager.stopCarousel();
            }
        } else {
            loadTitleFigures();
        }
        if (serviceInfo.hasFunctionList()) {
            //首页卡片分页形式
            cardPagerAdapter.replaceData(serviceInfo.getPagerFunctions());
            // Replaces the current scroll listeners with a LoggingScrollListener; onResume later
            // swaps in a ServiceScrollListener the same way.
            scrollView.clearListeners();
            scrollView.addListener(new LoggingScrollListener(this));
        } else {
            loadFunctionLabels();
        }
        extendAdapter.replaceData(serviceInfo.mExternalFunction);
        merchantAdapter.replaceData(serviceInfo.mAccessMerchant);
        if (serviceInfo.hasHomeTopic()) {
            topicUpLayout.setVisibility(View.VISIBLE);
            topicAboutText.setText(serviceInfo.mHomeTopic.publishText);
            // The head portrait tap is replaced here to open the home topic, same as tapping the
            // topic row.
            topicUpLayout.setOnClickListener(v -> onItemClick(serviceInfo.mHomeTopic));
            headPortraitIcon.setOnClickListener(v -> onItemClick(serviceInfo.mHomeTopic));
        } else {
            topicUpLayout.setVisibility(View.GONE);
        }
        if (serviceInfo.hasTopicImages()) {
            topicDownLayout.setVisibility(View.VISIBLE);
            superTalkText.setText(serviceInfo.mTopicImage.title);
            superTalkLayout.setOnClickListener(v -> onItemClick(serviceInfo.mTopicImage));
            topicAdapter.setItems(serviceInfo.mTopicImage.mItems);
        } else {
            topicDownLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up state that outlives the view: the reload listener on the host, which must be a
        // MainActivity, plus the network service, the 100dp scroll threshold, the saved city and
        // the temperature typeface. It also creates the handler and a preference listener for new
        // bills.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setReloadListener(this);
        mInflater = LayoutInflater.from(getContext());
        scrollThreshold = getResources().getDisplayMetrics().density * 100;
        service = ApiClient.getInstance().getMessageApi();
        colorMatrix = new ColorMatrix();
        cachedCity = AppPreferences.getCityName(getContext());
        typeface = Typeface.createFromAsset(getResources().getAssets(), "typeface/helvetica.otf");
        mHandler = new WeakHandler(this);

        VillageManager.getInstance().setContext(getContext());
        SharedPreferences sharedPreferences = AppPreferences.initSharedPreferences(getContext());
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_service, container, false);
    }

    @Override
    public void onDestroyView() {
        // Stops the clock and saves the last weather city so the next onCreate compares against
        // it.
        WeatherViewHelper.getInstance().stopClock(timeText);
        AppPreferences.setCityName(getContext(), cachedCity);
        super.onDestroyView();
    }

    @Override
    public void onPageSelected(int position) {
        // The position wraps by the page count, e.g. position 7 with 3 pages shows page 1.
        // Announcement pages show the broadcast row, with the critical icon when their state is
        // non-zero. Advert pages report a view with exhibition type 0.
        int count = titlePagerAdapter.getPageCount();
        Assembly item = titlePagerAdapter.getItem(position % count);
        Announcement affiche = item.announcement;
        if (affiche == null) {
            broadcastLayout.setVisibility(View.INVISIBLE);
        } else {
            broadcastLayout.setVisibility(View.VISIBLE);
            if (affiche.state != 0) {
                criticalIcon.setVisibility(View.VISIBLE);
            } else {
                criticalIcon.setVisibility(View.GONE);
            }
        }

        AdvertBean advert = item.advertInfo;
        if (advert != null) {
            advert.exhibitionType = 0;
            reportAdvert(advert);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the carousel only if it plays; the pager's return value becomes the new state.
        if (bannerPager != null && carouselPlaying) {
            carouselPlaying = bannerPager.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes location and weather when the last successful weather is at least 30 minutes
        // old; lastResumeTime starts at 0, so the first resume always refreshes.
        if (System.currentTimeMillis() - lastResumeTime >= 30 * 60 * 1000) {
            requestLocation();
        }
        if (bannerPager != null && !carouselPlaying) {
            // Resumes the carousel only when the host's current tab item is 1.
            if (((MainActivity) getActivity()).getCurrentItem() == 1) {
                carouselPlaying = bannerPager.onResume();
            }
        }
        // Scroll listeners are reset on every resume.
        scrollView.clearListeners();
        scrollView.addListener(new ServiceScrollListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views and click listeners, then calls initView before loadHomeData and asks
        // for a type 1 location. Event subscriptions route village selection, data clearing,
        // location, weather refresh and user updates to their handlers.
        super.onViewCreated(view, savedInstanceState);
        //上面布局
        qrScanIcon = (ImageView) view.findViewById(R.id.iv_qr_scan);
        triangleIcon = (ImageView) view.findViewById(R.id.iv_triangle);
        menuKeyIcon = (ImageView) view.findViewById(R.id.iv_menu_key);
        mTitle = (RelativeLayout) view.findViewById(R.id.rl_title);
        mTitleName = (TextView) view.findViewById(R.id.tv_title_name);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        //下拉时显示的天气
        pullDownLayout = (RelativeLayout) view.findViewById(R.id.layout_pull_down);
        failureWeatherView = view.findViewById(R.id.rl_failure_weather);
        successWeatherView = view.findViewById(R.id.rl_success_weather);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        dayText = (TextView) view.findViewById(R.id.tv_day);
        successWeatherView.setVisibility(View.INVISIBLE);
        weatherTemperature = (TextView) view.findViewById(R.id.tv_weather_temperature);
        weatherIcon = (ImageView) view.findViewById(R.id.iv_weather_id);
        weatherPmText = (TextView) view.findViewById(R.id.tv_weather_pm);
        weatherDateText = (TextView) view.findViewById(R.id.tv_weather_date);
        weatherLimitText = (TextView) view.findViewById(R.id.tv_weather_limit);
        //头条
        broadcastLayout = (RelativeLayout) view.findViewById(R.id.rl_broadcast_name);
        criticalIcon = (ImageView) view.findViewById(R.id.iv_critical);
        nextIcon = (ImageView) view.findViewById(R.id.iv_next);
        bannerPager = (AutoCarouselViewPager) view.findViewById(R.id.vp_fixed_pager);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        mIndicator.setOnPageSelectedListener(this);
        labelsPager = (FixedViewPager) view.findViewById(R.id.vp_labels);
        topicLayout = (LinearLayout) view.findViewById(R.id.ll_topic);
        topicUpLayout = (LinearLayout) view.findViewById(R.id.ll_topic_up);
        topicDownLayout = (LinearLayout) view.findViewById(R.id.ll_topic_down);
        headPortraitIcon = (ImageView) view.findViewById(R.id.iv_head_portrait);
        topicAboutText = (TextView) view.findViewById(R.id.tv_topic_about);

        takePhotoIcon = (ImageView) view.findViewById(R.id.iv_take_photo);
        superTalkText = (TextView) view.findViewById(R.id.tv_super_talk);
        superTalkLayout = (RelativeLayout) view.findViewById(R.id.rl_super_talk);
        topicList = (RecyclerView) view.findViewById(R.id.rlv_topic_list);
        scrollView = (CustomScrollView) view.findViewById(R.id.csl_view);
        extendList = (PowerfulListView) view.findViewById(R.id.pf_list_extend);
        merchantList = (PowerfulListView) view.findViewById(R.id.pf_list_merchant);
        qrScanIcon.setOnClickListener(this);
        menuKeyIcon.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        takePhotoIcon.setOnClickListener(this);
        headPortraitIcon.setOnClickListener(this);
        // The fragment itself is the first scroll listener, receiving the drag, pull and scroll
        // callbacks.
        scrollView.addListener(this);
        initView();
        loadHomeData();
        LocationProvider.getInstance().requestLocation(1);

        subscribeEvent(VillageSelection.class, this::onKeyCheckIn);
        subscribeEvent(ClearDataEvent.class, clearDataEvent -> resetUser());
        subscribeEvent(LocationEvent.class, this::onLocationEvent);
        subscribeEvent(WeatherRefreshEvent.class, weatherRefreshEvent -> requestLocation());
        subscribeEvent(UserEvent.class, this::loadUserAvatar);
        labelsPager.getViewTreeObserver().addOnGlobalLayoutListener(new ServiceLayoutListener(this));
    }

    @Override
    public void onStateChanged(boolean reselected) {
        // Checks for unreceived coupons at most once per day for a logged-in user, comparing
        // ApiResponse's current time with the last check, and offers the first coupon found. The
        // day is marked only on success, so a failed request is tried again next time.
        long couponTime = AppPreferences.getLastCheckAvailableCouponTime(getContext());
        boolean newDay = !DateUtils.isSameDay(ApiResponse.currentTimeMillis(), couponTime);
        if (SessionHelper.isLoggedIn(getContext()) && newDay) {
            sendRequest(ApiClient.getInstance().getPaymentApi().getUnreceivedCoupons(null, 1), result -> {
                if (result.dataList.size() > 0) {
                    new CouponReceiveDialog(getContext(), result.dataList.get(0)).show();
                }
                AppPreferences.markLastCheckAvailableCouponTime(getContext());
            }, Throwable::printStackTrace);
        }
        // A tab change also resumes the carousel when it is stopped; onDismiss pauses it again.
        if (bannerPager != null && !carouselPlaying) {
            carouselPlaying = bannerPager.onResume();
        }
    }

    @Override
    public void onDismiss() {
        if (bannerPager != null && carouselPlaying) {
            carouselPlaying = bannerPager.onPause();
        }
    }

    @Override
    public void onReload() {
        // Closes the village popup when the host asks for a reload.
        if (villagePopup != null)
            if (villagePopup.isShowing())
                villagePopup.dismiss();
    }

    @Override
    public void onTabScrolled() {

    }

    public void onHomeReset() {

    }

    @Override
    public boolean onBackPressed() {
        // Returns false so back handling continues past this fragment.
        return false;
    }

    @Override
    public void onScrolled(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Header icons keep their colours at scroll 0 and turn black once scrolled, with the title
        // text white or black to match; filters are rebuilt only when that state changes. E.g.
        // with a 300 px threshold, y = 150 gives background alpha (int)(0.9 * 255 * 0.5) = 114.
        float scrollScale = y / scrollThreshold;
        float scale;
        if (scrollScale == 0) {
            scale = 1;
        } else {
            scale = 0;
        }
        if (scale != lastScale) {
            colorMatrix.setScale(scale, scale, scale, 1);
            ColorMatrixColorFilter iconFilter = new ColorMatrixColorFilter(colorMatrix);
            qrScanIcon.setColorFilter(iconFilter);
            menuKeyIcon.setColorFilter(iconFilter);
            triangleIcon.setColorFilter(iconFilter);
            // The same matrix is reused with alpha 0.3 for the title background. This is why it is
            // set again after iconFilter is built.
            colorMatrix.setScale(scale, scale, scale, 0.3f);
            ColorMatrixColorFilter backgroundFilter = new ColorMatrixColorFilter(colorMatrix);
            Drawable drawable = titleLayout.getBackground();
            drawable.setColorFilter(backgroundFilter);
            mTitleName.setTextColor(scale == 0 ? 0xFF000000 : 0xFFFFFFFF);
        }
        lastScale = scale;
        // Negative scrolls and scrolls past the threshold skip the background update, leaving the
        // last alpha in place.
        if (scrollScale > 1 || scrollScale < 0) {
            return;
        }
        int scrollColor = Color.argb((int) (0.9f * 255 * scrollScale), 255, 255, 255);
        mTitle.setBackgroundColor(scrollColor);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Pushes the new bill flag to the card adapter under the same key, so that card's status
        // updates while the screen is open.
        if ("new_property_bill".equals(key) && cardPagerAdapter != null) {
            boolean hasNewBill = sharedPreferences.getBoolean(key, false);
            cardPagerAdapter.setStatusByKey(key, hasNewBill);
        }
    }

    private void reportAdvert(AdvertBean advert) {
        // Reports an advert event with the current house's building id, empty without a house, an
        // empty balance and the last shown village id; both the result and any error are ignored.
        HouseBean house = VillageManager.getInstance().getCurrentHouse();
        String buildingId = house == null ? "" : house.buildingId;
        String balance = "";
        sendRequest(ApiClient.getInstance().getCommunityApi().reportAdStatisticDetailed(advert.AdvertId, advert.exhibitionType, "" + advert.locationId, advert.projectId, advert.rangeId, mVillageId, buildingId, balance), response -> {
        }, throwable -> {
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, each request code on its own.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 502: {
                    // Camera result: builds a ChosenImage from the saved photo path and two
                    // thumbnails; a thumbnail failure is printed and the footprint page still
                    // opens with the full-size path only.
                    String path = ImagePicker.getInstance().getCameraPhotoPath();
                    if (!TextUtils.isEmpty(path)) {
                        ChosenImage image = new ChosenImage();
                        image.setFilePathOriginal(path);
                        try {
                            String[] strings = ImagePicker.getInstance().createThumbnails(path);
                            image.setFileThumbnail(strings[0]);
                            image.setFileThumbnailSmall(strings[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ReleaseFootprintFragment.startWithImage(getContext(), image);
                    }
                    break;
                }
                case 503: {
                    // Gallery result: resolves the picked URI to a file path through the media
                    // store's DATA column; the path stays null when the cursor is null or empty,
                    // and the image still goes to the footprint page.
                    if (data != null) {
                        Uri uri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContext().getContentResolver().query(uri, proj, null, null, null);
                        String path = null;
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int column_index = cursor.getColumnIndex(proj[0]);
                                path = cursor.getString(column_index);
                            }
                            cursor.close();
                        }

                        ChosenImage image = new ChosenImage();
                        image.setFilePathOriginal(path);
                        try {
                            String[] strings = ImagePicker.getInstance().createThumbnails(path);
                            image.setFileThumbnail(strings[0]);
                            image.setFileThumbnailSmall(strings[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ReleaseFootprintFragment.startWithImage(getContext(), image);
                    }
                    break;
                }
                case 501:
                    // QR result: empty text or a URI without a scheme is ignored, and both
                    // branches pass the scanned text or rebuilt URI under extra.qrcode_result.
                    String qrcode_result = data.getStringExtra("qrcode_result");
                    if (TextUtils.isEmpty(qrcode_result))
                        return;
                    Uri initialUri = Uri.parse(qrcode_result);
                    if (TextUtils.isEmpty(initialUri.getScheme())) {
                        return;
                    }

                    // A parking page is rebuilt with the custom scheme, keeping its path and raw
                    // query and dropping the host.
                    if (UriChecks.isParkingPage(initialUri)) {
                        String uriPath = initialUri.getPath();
                        String query = initialUri.getQuery();
                        Uri condenseUri = new Uri.Builder().scheme("terminus").path(uriPath).encodedQuery(query).build();
                        Bundle extras = new Bundle();
                        extras.putString("extra.qrcode_result", condenseUri.toString());
                        LauncherActivity.handleUri(condenseUri, extras, getActivity().getIntent(), getActivity());
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("extra.qrcode_result", qrcode_result);
                        LauncherActivity.handleUri(initialUri, extras, getActivity().getIntent(), getActivity());
                    }
                    break;
                case 500:
                    // Opens key application and tracks the click.
                    KeyApplyFragment.start(getContext());
                    StatsReporter.reportEventValue(getActivity(), "Click_autentication", "点击");
                    break;
            }
        }
    }

}
