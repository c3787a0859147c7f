/*
 * Shows a pull-to-refresh list of service cards for the selected village or office project, under
 * a title bar whose name can open a popup for switching between them. Many paths end in
 * loadVillageInfo, which requests the service info for a VillageBean, renders its items, sets the
 * title and caches the JSON by village id so loadCachedVillages can show it again at start or
 * after a load error. The popup's grouped list is built in a chain: loadVillageList reads admin
 * villages from the local database, loadProjectList adds bill projects, loadOfficeList adds office
 * projects when a smart-office token exists, and applyVillageList sets the triangle, popupEnabled
 * and a default selection. Selection state lives in the VillageManager singleton and in
 * AppPreferences, where a stored project id marks a smart-office choice; clearVillageState wipes
 * both. Bus events, location results and lifecycle callbacks trigger reloads through locateVillage
 * and loadVillageList.
 */
package com.dorsario.lock.service;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.tracking.TrackingLabels;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.service.util.DateUtils;
import app.dialog.CommonDialog;
import app.ui.helper.DensityUtil;
import app.common.ui.toast.ToastUtil;

import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.component.tab.TabContainerCallback;
import com.dorsario.component.views.PinnedHeaderExpandableListView;
import com.dorsario.lock.adapter.ExpandableGroup;
import com.dorsario.lock.adapter.commonadapter.VillageListAdapter;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SmoTokenSavedEvent;
import com.dorsario.lock.bean.NamedItem;
import com.dorsario.lock.community.coupon.CouponReceiveDialog;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.message.events.LogoutEvent;
import com.dorsario.lock.fragments.PullToRefreshRecyclerFragment;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.key.event.BitmapState;
import com.dorsario.lock.key.event.EmptyMarker;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.event.PendingCount;
import com.dorsario.lock.key.event.RetryCounter;
import com.dorsario.lock.key.event.VillageSelection;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.events.AlarmEvent;
import com.dorsario.lock.message.events.LoginEvent;
import com.dorsario.lock.navigation.NavigationParams;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.lock.service.adapter.BaseRecyclerAdapter;
import com.dorsario.lock.service.adapter.ServiceAdapterWithFooter;
import com.dorsario.lock.service.adapter.ServiceListAdapter;
import com.dorsario.lock.service.been.ServiceBean;
import com.dorsario.lock.service.been.CustomServiceInfo;
import com.dorsario.lock.service.holder.ServiceCard;
import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.lock.service.visitor.bean.ProjectBean;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeServiceFragment extends PullToRefreshRecyclerFragment<ServiceBean, ServiceCard>
    implements View.OnClickListener, TabContainerCallback,
    SharedPreferences.OnSharedPreferenceChangeListener, EasyPermissions.PermissionCallbacks {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return super.onCreateView(inflater,container,savedInstanceState);
  }

  /**
   * Receives 1 when the property-bill preference flag becomes true and 2 when the
   * announcement-bill flag does; see onSharedPreferenceChanged.
   */
  public interface BillCountListener {
    void onBillCountChanged(int i);
  }

  TextView mTitleName;
  ColorMatrix grayMatrix;
  /**
   * Set in onViewReady to 100dp in pixels, e.g. 300 px at a display density of 3.
   */
  float dragThreshold;

  RelativeLayout mTitle;


  LinearLayout titleLayout;
  ImageView triangleView;
  private VillageListAdapter adapter;

  private ServiceAdapterWithFooter wrapperAdapter;
  View divider;
  private PopupWindow popupWindow;
  private BillCountListener billListener;

  /**
   * Set false by applyVillageList when the groups after the first hold exactly one entry; while
   * false, the popup's touch interceptor consumes ACTION_DOWN and onClick does not show the popup.
   */
  private boolean popupEnabled = true;
  float lastScrollY = -1;
  /**
   * Titles longer than this are cut to this many characters plus "...", e.g. a 14-character name
   * shows its first 10 characters and three dots.
   */
  private int maxTitleLength = 10;
  int scrollOffset;
  boolean firstVisible = true;
  /**
   * Its return value is stored in visibleNotified, which decides whether the next notification is
   * sent.
   */
  private VisibilityListener mVisibilityListener;

  public interface VisibilityListener {
    boolean onVisibilityChanged(boolean visibility);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);
  }

  /**
   * Passed to the ServiceListAdapter built in createDataAdapter.
   */
  private List<ServiceBean> mList = new ArrayList<>();
  /**
   * Last value returned by the visibility listener: onResume and onStateChanged send true only
   * while it is false, onPause and onDismiss send false only while it is true, so repeated
   * callbacks do not repeat a notification.
   */
  private boolean visibleNotified = false;

  @Override
  protected BaseRecyclerAdapter<ServiceBean, ServiceCard> createDataAdapter(int layoutPosition) {
    return new ServiceListAdapter(this, mList, layoutPosition);
  }

  /**
   * dataFingerprint of the last service info applied; createDefaultVillage copies it into
   * placeholders and clearVillageState sets it to empty.
   */
  private String fingerprint;
  /**
   * Overwritten by loadOfficeList for each office returned, so it ends with the flag of the last
   * office; when true the staff info is fetched.
   */
  private boolean isSmartOffice = false;


  /**
   * Binds the title views, attaches the scroll listener, subscribes to the bus events that trigger
   * reloads and registers for preference changes, then renders cached service info for the stored
   * near village id.
   */
  @Override
  protected void onViewReady(View rootView) {
    mTitle = rootView.findViewById(R.id.rl_title);
    triangleView = rootView.findViewById(R.id.iv_triangle);
    divider = rootView.findViewById(R.id.line);
    mTitleName = rootView.findViewById(R.id.tv_title_name);
    titleLayout = rootView.findViewById(R.id.ll_title);
    View ivScan = rootView.findViewById(R.id.iv_qr_scan);
    View ivKey = rootView.findViewById(R.id.iv_menu_key);
    // INVISIBLE keeps the icons' space in the layout, so the title does not shift.
    ivScan.setVisibility(View.INVISIBLE);
    ivKey.setVisibility(View.INVISIBLE);

    mTitleName.setOnClickListener(this);
    titleLayout.setOnClickListener(this);
    mTitleName.setOnClickListener(this);

    subscribeEvent(LoginEvent.class, loginEvent -> onLoginStatusEvent(loginEvent));

    grayMatrix = new ColorMatrix();
    dragThreshold = 100 * getResources().getDisplayMetrics().density;
    getRecyclerView().addOnScrollListener(new HomeScrollListener(this));

    subscribeEvent(LogoutEvent.class, event -> onLogout(event));
    subscribeEvent(NavigationParams.class, param -> onHouseUpdated(param));

    subscribeEvent(LocationEvent.class, locationEvent ->onLocationResult(locationEvent));

    subscribeEvent(AlarmEvent.class, alarm -> onEventMessage(alarm));

    subscribeEvent(KeyOperationResult.class, result -> onKeyStateChanged(result));

    // These events funnel into reloadData, which re-resolves the selected village and rebuilds the
    // popup list; the selection and count events do so only when enabled or non-zero.
    subscribeEvent(EmptyMarker.class, emptyMarker -> reloadData());

    subscribeEvent(VillageSelection.class, selection -> {
      if (selection.enabled) {
        reloadData();
      }
    });

    subscribeEvent(BitmapState.class, state -> reloadData());

    subscribeEvent(PendingCount.class, pendingCount -> {
      if (pendingCount.count != 0) {
        reloadData();
      }
    });

    subscribeEvent(RetryCounter.class, retryCounter -> {
      if (retryCounter.count != 0) {
        reloadData();
      }
    });

    // A saved token also fetches the staff info, since loadSmartOfficeInfo returns at once without
    // a token.
    subscribeEvent(SmoTokenSavedEvent.class, smoTokenSavedEvent -> {
      reloadData();
      loadSmartOfficeInfo();
    });

    // Unregistered in onDestroyView, so bill-flag changes reach onSharedPreferenceChanged only
    // while the view exists.
    AppPreferences.initSharedPreferences(getContext())
        .registerOnSharedPreferenceChangeListener(this);

    // With no stored near village, the cache entry stored under EMPTY_VILLAGE_ID is shown instead.
    String nearVillageKey = AppPreferences.getNearVillageId(getContext());
    if (TextUtils.isEmpty(nearVillageKey)) {
      nearVillageKey = EMPTY_VILLAGE_ID;
    }
    loadCachedVillages(nearVillageKey);

    if (isSmartOffice) {
      loadSmartOfficeInfo();
    }
  }

  /**
   * Returns the footer wrapper created in wrapAdapter rather than the inner data adapter.
   */
  @Override
  public RecyclerView.Adapter getRecyclerAdapter() {
    return wrapperAdapter;
  }

  @Override
  public void onPause() {
    super.onPause();

    LogUtil.d(TAG, "onPause ");
    // Reports hidden only if visible was the last state reported.
    if(mVisibilityListener != null && visibleNotified) {
      visibleNotified = mVisibilityListener.onVisibilityChanged(false);
    }
  }

  /**
   * Builds the popup once, then on every call reloads its list through loadVillageList; it is
   * shown only when show is true and the adapter holds groups at that moment. Callers without a
   * login get nothing.
   */
  private void showVillagePopup(boolean show) {

    if(!SessionHelper.isLoggedIn(getContext())) {
      return;
    }

    Rect rect = new Rect();
    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

    if (popupWindow == null) {

      View contentView = View
          .inflate(getContext(), R.layout.pop_list, null);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
      } else {
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT, true);
      }

      popupWindow.setTouchable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      popupWindow.setAnimationStyle(R.style.BottomDialogAnimation);
      // The popup fills the screen, so taps on its content view outside the list dismiss it.
      contentView.setOnClickListener((v) -> {
        popupWindow.dismiss();
      });

      FrameLayout layout = contentView.findViewById(R.id.fl_container);

      // 列表高度最多占屏幕（除状态栏）的四分之三
      layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
        int height = layout.getHeight();
        // Integer arithmetic, e.g. a 2000 px screen with an 80 px status bar gives 3 * 1920 / 4 =
        // 1440 px. The cast expects fl_container to sit in a RelativeLayout in pop_list.
        int val = 3 * (DensityUtil.getScreenHeight(getActivity()) - StatusBarUtils.getStatusBarHeight(getContext())) / 4;
        if (height > val) {
          RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
              .getLayoutParams();
          params.height = val;
          layout.setLayoutParams(params);
        }
      });

      PinnedHeaderExpandableListView listView = contentView.findViewById(R.id.pinnded_listview);
      listView.setGroupIndicator(null);

      // The adapter exists only after the first showVillagePopup call, which is why reloadData and
      // onKeyStateChanged check it before reloading the list.
      adapter = new VillageListAdapter(listView, getContext(), this);
      listView.setAdapter((ExpandableListAdapter) adapter);
      listView.setDividerHeight(0);

      // 关闭时执行的动作，比如相应的恢复
      popupWindow.setOnDismissListener(() -> {
        // Scrolling back to the first row makes the next opening start at the current-project
        // group.
        clearTriangleAnimation(false);
        listView.setSelection(0);
      });

      // Returning true consumes the touch, so while popupEnabled is false every press on the popup
      // is ignored.
      popupWindow.setTouchInterceptor((v, event) -> event.getAction() == MotionEvent.ACTION_DOWN
          && !popupEnabled);
    }

    // The list is reloaded even when the popup will not be shown, so a later call finds fresh
    // groups.
    clearTriangleAnimation(true);
    loadVillageList(adapter);

    if (show) {
      if (adapter.getGroups() != null && adapter.getGroups().size() > 0) {
        // Anchored to the pull-to-refresh container at the bottom, with the enter animation set
        // above.
        popupWindow.showAtLocation(ptrContainer, Gravity.BOTTOM, 0, 0);
      }
    }
  }

  /**
   * Last step of the list chain. No groups: hide the triangle and clear all village state unless
   * the title already shows the life_service text. One group: its first item becomes the
   * selection. More groups: set the triangle and popupEnabled and pick a default if nothing is
   * selected. The result then goes to the popup adapter.
   */
  private void applyVillageList(PageResult<ExpandableGroup<VillageBean>> result) {

    if (result.dataList == null || result.dataList.size() == 0) {
      triangleView.setVisibility(View.GONE);
      if (!mTitleName.getText().toString().equals(getString(R.string.life_service))) {
        clearVillageState();
      }
    } else if (result.dataList.size() == 1) {
      // The truncated name is compared with the title, so a selection already on screen is not
      // loaded again.
      String name = result.dataList.get(0).getItems().get(0).name;
      String shownName = name != null && name.length() > maxTitleLength
          ? name.substring(0, maxTitleLength) + "..." : name;
      if (!mTitleName.getText().toString().equals(shownName)) {
        // Stores the single item as the current project before the title is updated.
        loadVillageInfo(result.dataList.get(0).getItems().get(0));
        AppPreferences
            .setProjectId(getContext(), result.dataList.get(0).getItems().get(0).id);
        AppPreferences
            .setProjectName(getContext(), result.dataList.get(0).getItems().get(0).name);
        if (!TextUtils.isEmpty(name)) {
          if (name.length() > maxTitleLength) {
            name = name.substring(0, maxTitleLength) + "...";
            mTitleName.setText(name);
          } else {
            mTitleName.setText(name);
          }
        }
      }
      triangleView.setVisibility(View.GONE);
    } else if (result.dataList.size() > 1) {
      // Counts entries outside the current group, e.g. group sizes [1, 1] give 1, so the triangle
      // hides and the popup is disabled; [1, 3, 2] gives 5 and enables it.
      int size = countOtherItems(result.dataList);
      if (size == 1) {
        triangleView.setVisibility(View.GONE);
        popupEnabled = false;
      } else {
        triangleView.setVisibility(View.VISIBLE);
        popupEnabled = true;
      }
      // Only when nothing is selected: prefer the default village set by loadVillageList;
      // otherwise, if no village id was ever chosen, pick and persist the first item of the first
      // group.
      if (VillageManager.getInstance().getSelectedVillage() == null) {
        if (VillageManager.getInstance().getDefaultVillage() != null) {
          VillageManager.getInstance().setSelectedVillage(VillageManager.getInstance().getDefaultVillage());
          loadVillageInfo(VillageManager.getInstance().getDefaultVillage());
        } else if (AppPreferences.getChosenVillageId(getContext()) == null) {
          VillageBean villageBean = result.dataList.get(0).getItems().get(0);
          AppPreferences.setChosenVillageId(getContext(), villageBean.id);
          VillageManager.getInstance().setSelectedVillage(villageBean);
          loadVillageInfo(villageBean);
        }
      }
    } else {
      triangleView.setVisibility(View.GONE);
    }
    adapter.setPage(result);
  }

  /**
   * Renders the JSON stored by loadVillageInfo under the given id, leaving title and selection
   * alone; a missing entry only logs, and an empty id clears all village state.
   */
  private void loadCachedVillages(String villageId) {
    if (!TextUtils.isEmpty(villageId)) {
      String content = (String) new Query(CacheManager.getDefault(), villageId).get();
      if (!TextUtils.isEmpty(content)) {
        applyServiceInfo(GsonHolder.getDefault().fromJson(content, CustomServiceInfo.class));
      } else {
        Logger.debugLoggable(TAG, () -> "load from local cache");
      }
    } else {
      clearVillageState();
    }
  }

  /**
   * Returns to the unselected state: title text, fingerprint, popup, chosen and near ids, manager
   * selection and default, cookies, counters and project id and name are reset, and the
   * EMPTY_VILLAGE_ID cache entry is set to null. A logged-in user then gets the placeholder
   * village's service info.
   */
  private void clearVillageState() {
    mTitleName.setText(getString(R.string.life_service));
    fingerprint = "";
    dismissPopup();
    clearVillagePreferences();

    VillageManager instance = VillageManager.getInstance();
    instance.setSelectedVillage(null);
    instance.setSelectedHouse(null);
    instance.setDefaultVillage(null);
    CookieHelper.clearAllCookies(getContext());
    AppPreferences.setRecentlyCookieTime(getContext(), 0L);
    AppPreferences.setChangeAddressTime(getContext(), 0);
    AppPreferences.setProjectId(getContext(), null);
    AppPreferences.setProjectName(getContext(), null);
    CacheManager.getDefault().put(EMPTY_VILLAGE_ID, null);
    if (SessionHelper.isLoggedIn(getContext())) {
      VillageBean villageBean = createDefaultVillage();
      loadVillageInfo(villageBean);
    }
  }

  private void dismissPopup() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  @Override
  public void onTabScrolled() {

  }

  /**
   * Placeholder with id "0", type -1 and recommend "1" carrying the last fingerprint;
   * loadVillageInfo caches a reply whose villageId is "0" under EMPTY_VILLAGE_ID.
   */
  private VillageBean createDefaultVillage() {
    VillageBean villageBean = new VillageBean();
    villageBean.id = "0";
    villageBean.type = -1;
    villageBean.recommend = "1";
    villageBean.dataFingerprint = fingerprint;
    return villageBean;
  }

  /**
   * loadVillageInfo routes its request errors here; after the base handling the cached info of the
   * selected village is shown, or the EMPTY_VILLAGE_ID entry when nothing is selected.
   */
  @Override
  protected void onLoadError(Throwable e) {
    super.onLoadError(e);
    VillageBean villageBean = VillageManager.getInstance().getSelectedVillage();
    if (villageBean != null) {
      loadCachedVillages(villageBean.id);
    } else {
      loadCachedVillages(EMPTY_VILLAGE_ID);
    }
  }

  @Override
  public void onStateChanged(boolean far) {
    StatusBarUtils.setStatusBarStyle(getActivity(), true, true, R.color.ease_transparent);
    // The bar is 60dp tall plus the status bar and padded by the status bar plus 10dp, so its
    // content clears the transparent status bar set just above.
    mTitle.getLayoutParams().height = DensityUtil.dip2px(getContext(), 60.0F) + StatusBarUtils.getStatusBarHeight(getContext());

    mTitle.setPadding(0, StatusBarUtils.getStatusBarHeight(getContext()) + DensityUtil.dip2px(getContext(), 10.0F), 0 , 0);

    LogUtil.d(TAG, "onScrollIn = " + far);
    // When far is true the village is re-resolved and a location request of type 3 is made, whose
    // result onLocationResult handles with a confirmation dialog.
    if (far) {
      locateVillage(-1, -1, 0);
      LocationProvider.getInstance().requestLocation(3);
    }

    final long lastTime = AppPreferences.getLastCheckAvailableCouponTime(getContext());
    // The coupon check runs at most once per calendar day; the time is stored only on a successful
    // response, so a failed request is retried on the next call.
    final boolean needCheck = !DateUtils.isSameDay(ApiResponse.currentTimeMillis(), lastTime);
    if(SessionHelper.isLoggedIn(getContext()) && needCheck) {
      sendRequest(ApiClient.getInstance().getPaymentApi().getUnreceivedCoupons(null, 1),
          availableCouponResult -> {

            // Only the first coupon of the first page is offered.
            if (availableCouponResult.dataList.size() > 0) {
              new CouponReceiveDialog(getContext(), availableCouponResult.dataList.get(0)).show();
            }

            AppPreferences.markLastCheckAvailableCouponTime(getContext());
          },
          Throwable::printStackTrace);
    }

    if(mVisibilityListener != null && !visibleNotified) {
      visibleNotified = mVisibilityListener.onVisibilityChanged(true);
    }
  }

  @Override
  public void onDismiss() {
    LogUtil.d(TAG, "onScrollOut ");
    if(mVisibilityListener != null && visibleNotified) {
      visibleNotified = mVisibilityListener.onVisibilityChanged(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtil.d(TAG, "onResume ");
    if(mVisibilityListener != null && !visibleNotified) {
      visibleNotified = mVisibilityListener.onVisibilityChanged(true);
    }
    // Every resume of a logged-in user refreshes the service info.
    if (SessionHelper.isLoggedIn(getContext())) {
      onRefreshRequested();
    }
  }

  /**
   * Reloads service info for the selected village or the placeholder; a stored project id replaces
   * the id and sets the smart-office flag to 1, otherwise the flag is 0. The fingerprint is set to
   * empty before the request.
   */
  @Override
  public void onRefreshRequested() {
    VillageBean villageBean = VillageManager.getInstance().getSelectedVillage();

    if (villageBean == null) {
      villageBean = createDefaultVillage();
    }
    if(AppPreferences.getProjectId(getContext()) != null) {
      villageBean.id = AppPreferences.getProjectId(getContext());
      villageBean.isSmartOffice = 1;
    }else {
      villageBean.isSmartOffice = 0;
    }

    villageBean.dataFingerprint =  "";
    loadVillageInfo(villageBean);

  }

  /**
   * Returns at once without a stored token; otherwise stores the staff record's office id, name,
   * check flag and avatar path, prefixed with "/VSMO", in preferences. Errors are ignored.
   */
  public void loadSmartOfficeInfo() {
    if (TextUtils.isEmpty(AppPreferences.getSmoToken(getContext()))) {
      return;
    }

    sendRequest(ApiClient.getInstance().getDoorApi().getMyStaffInfo(0),
        apiResponse -> {
          AppPreferences.setUserOfficeId(getContext(), apiResponse.getId());
          AppPreferences.setUserOfficeName(getContext(), apiResponse.getName());
          AppPreferences.setUserOfficeCheck(getContext(), apiResponse.isHasCheck());
          AppPreferences
              .setUserAvatar(getContext(), "/VSMO" + apiResponse
                  .getAvatar());
        },
        error -> {});
  }

  /**
   * Second step of the list chain: adds the bill projects for the current phone number, then
   * continues to loadOfficeList on both success and error.
   */
  public void loadProjectList(PageResult<ExpandableGroup<VillageBean>> result) {
    sendRequest(ApiClient.getInstance().getRepairApi().getBillVillages(SessionHelper.getCurrentPhone(getContext())),
            projectBeans ->  {
              if(projectBeans != null && projectBeans.size() > 0) {
                AppPreferences.setProjectHas(getContext(), true);
                ArrayList<VillageBean> projects = new ArrayList<>();
                for (ProjectBean projectBean : projectBeans) {
                  VillageBean villageBean = projectBean.toVillageBean();
                  villageBean.isSmartOffice = 0;
                  villageBean.houses = new ArrayList<>();
                  projects.add(villageBean);
                }

                ArrayList<NamedItem<VillageBean>> groups = new ArrayList<>();
                // With no database villages the groups are built here: a current-project group,
                // added only when a project id is stored, the first project matches the chosen id
                // or no id was chosen, followed by a group with all projects.
                if (result.dataList.size() == 0) {
                  NamedItem<VillageBean> addressGroup = new NamedItem<>();
                  VillageBean selected = projects.get(0);
                  if (AppPreferences.getProjectId(getContext()) != null
                          || selected.id.equals(AppPreferences.getChosenVillageId(getContext()))
                          || AppPreferences.getChosenVillageId(getContext()) == null) {
                    // A stored project id replaces the current entry with a smart-office bean
                    // rebuilt from preferences.
                    if (AppPreferences.getProjectId(getContext()) != null) {
                      selected = new VillageBean();
                      selected.name = AppPreferences.getProjectName(getContext());
                      selected.id = AppPreferences.getProjectId(getContext());
                      selected.isSmartOffice = 1;
                    }
                    addressGroup.dataList = new ArrayList<>();
                    addressGroup.dataList.add(selected);
                    addressGroup.name = "当前项目";
                    groups.add(addressGroup);
                  }
                  NamedItem<VillageBean> projectGroup = new NamedItem<>();
                  projectGroup.dataList = projects;
                  projectGroup.name = "我的项目";
                  groups.add(projectGroup);
                } else {
                  // loadVillageList builds exactly two groups when villages exist, so indexes 0
                  // and 1 are present; the current group is replaced by the matching project when
                  // findSelectedProject finds one.
                  VillageBean location = VillageManager.getInstance().findSelectedProject(projects);
                  if (location != null) {
                    NamedItem<VillageBean> locationGroup = (NamedItem<VillageBean>) result.dataList.get(0);
                    locationGroup.dataList.clear();
                    locationGroup.dataList.add(location);
                  }

                  NamedItem<VillageBean> myGroup = (NamedItem<VillageBean>) result.dataList.get(1);
                  myGroup.dataList.addAll(projects);
                }
                // groups stays empty in the branch above, so only groups built in the no-village
                // case are added.
                result.dataList.addAll(groups);
              }

              loadOfficeList(result);
            },
            error ->  loadOfficeList(result)
    );
  }

  /**
   * Third step: without a smart-office token it goes straight to applyVillageList. Otherwise it
   * appends an office group, or, when no offices come back and a project id was stored, drops that
   * project and swaps a smart-office current entry for the default village. Success and error both
   * end in applyVillageList.
   */
  public void loadOfficeList(PageResult<ExpandableGroup<VillageBean>> result) {
    if (TextUtils.isEmpty(AppPreferences.getSmoToken(getContext())) ) {
      applyVillageList(result);
      return;
    }
    sendRequest(ApiClient.getInstance().getRepairApi().getAuthProjects("",1),
        officeBeans -> {
          if (officeBeans != null && officeBeans.size() > 0) {

            AppPreferences.setProjectHas(getContext(), true);
            ArrayList<VillageBean> villageBeans = new ArrayList<>();
            for (ProjectBean office : officeBeans) {

              VillageBean villageBean = office.toVillageBean();
              villageBeans.add(villageBean);

              isSmartOffice = office.isSmartOffice > 0;

              // Keeps the stored project name in step with the matching office's name.
              if(AppPreferences.getProjectId(getContext()) != null && AppPreferences.getProjectId(getContext()).equals(office.ProjectId)) {
                AppPreferences.setProjectName(getContext(), office.ProjectName);
              }
            }
            Log.e(TAG, "isSmartOffice="+isSmartOffice);
            if(isSmartOffice) {
              loadSmartOfficeInfo();
            }

            ArrayList<NamedItem<VillageBean>> officeVillage = new ArrayList<>();

            NamedItem<VillageBean> officeGroup = new NamedItem<>();

            officeGroup.dataList = villageBeans;
            officeGroup.name = "办公项目";

            officeVillage.add(officeGroup);
            result.dataList.addAll(officeVillage);

          }else {
            if(AppPreferences.getProjectId(getContext()) != null) {
              AppPreferences.setProjectHas(getContext(), false);
              AppPreferences.setProjectId(getContext(), null);
              AppPreferences.setProjectName(getContext(), null);
              VillageManager.getInstance().setSelectedVillage(null);
              if (result.dataList.size() > 0) {
                NamedItem<VillageBean> locationGroup = (NamedItem<VillageBean>) result.dataList.get(0);
                // Only the first item of the first group is checked; a smart-office entry there is
                // replaced by the default village from loadVillageList.
                if (locationGroup.getItems().get(0).isSmartOffice == 1) {
                  locationGroup.getItems().clear();
                  locationGroup.getItems().add(VillageManager.getInstance().getDefaultVillage());
                }
              }else {
                // With no groups at all, the title falls back to the life_service text.
                mTitleName.setText(getString(R.string.life_service));
              }
            }

          }

          applyVillageList(result);
        },
        (error) -> applyVillageList(result)
    );
  }

  private void onLogout(LogoutEvent event) {
    clearVillageState();
  }

  private void onHouseUpdated(NavigationParams param) {
    onRefreshRequested();
  }

  /**
   * Only finished operations reload, with the same steps as reloadData.
   */
  private void onKeyStateChanged(KeyOperationResult result) {
    if (result.finished) {
      locateVillage(-1, -1, 0);
      if (adapter != null) {
        loadVillageList(adapter);
      }
    }
  }

  private static final String TAG = "HomeServiceFragment";
  /**
   * Cache key used in place of an empty or "0" village id.
   */
  private static final String EMPTY_VILLAGE_ID = "empty_village_id";

  /**
   * Stores the id as the default village id and requests service info with the bean's id, type,
   * recommend, fingerprint and smart-office flag as a string, e.g. "1". A reply inserts the header
   * card, records the bean's key count, updates title and fingerprint, shows the items, reloads
   * the popup list unshown and caches the JSON by village id; a null reply only finishes the load.
   */
  private void loadVillageInfo(VillageBean villageBean) {
    AppPreferences.setDefaultVillageId(getContext(), villageBean.id);
    sendRequest(ApiClient.getInstance().getHouseApi()
            .getCustomServiceInfo(villageBean.id, villageBean.type, villageBean.recommend, villageBean.dataFingerprint,
                   villageBean.isSmartOffice + ""),
        serviceInfo -> {
          if(serviceInfo != null) {
            insertServiceHeader(serviceInfo);
            serviceInfo.villageSize = villageBean.getAllKeys().size();
            applyVillageInfo(serviceInfo, villageBean);
            showItems(serviceInfo.itemList);

            // The rewrite comes after rendering, so only the cached copy carries EMPTY_VILLAGE_ID,
            // matching the key loadCachedVillages and onLoadError read.
            if (TextUtils.isEmpty(serviceInfo.villageId) || "0"
                .equalsIgnoreCase(serviceInfo.villageId)) {
              serviceInfo.villageId = EMPTY_VILLAGE_ID;
            }
            showVillagePopup(false);
            CacheManager.getDefault()
                .put(serviceInfo.villageId, GsonHolder.getDefault().toJson(serviceInfo));
          }else finishLoad();
        },
        this::onLoadError);
  }

  @Override
  protected View createHeaderView(FrameLayout parent) {
    return LayoutInflater.from(getContext()).inflate(R.layout.service_header_new_view, parent,
        false);
  }

  /**
   * A given village defaults its house to the first one, becomes the near village and is loaded;
   * null clears the chosen and near ids and loads the placeholder. The manager then holds the
   * village and house, and a regular village, with flag 0, clears the stored project id and name.
   */
  private void selectVillage(VillageBean villageBean, HouseBean house) {
    VillageManager instance = VillageManager.getInstance();
    if (villageBean != null) {
      if (house == null) {
        if (villageBean.houses != null && villageBean.houses.size() > 0) {
          house = villageBean.houses.get(0);
        }
      }
      AppPreferences.setNearVillageId(getContext(), villageBean.id);
      loadVillageInfo(villageBean);
    } else {
      clearVillagePreferences();
      loadVillageInfo(createDefaultVillage());
    }

    instance.setSelectedVillage(villageBean);
    instance.setSelectedHouse(house);
    if(villageBean.isSmartOffice == 0) {
      AppPreferences.setProjectId(getContext(), null);
      AppPreferences.setProjectName(getContext(), null);
    }
  }

  /**
   * Makes only the first location result after creation close the popup.
   */
  private boolean locationHandled = false;

  /**
   * A successful fix goes through handleLocation, with a dialog for request type 3 and a direct
   * switch for type 2; a failed type 2 request clears the manager's location and shows a toast.
   * Other cases are ignored.
   */
  private void onLocationResult(LocationEvent locationEvent) {
    if(!locationHandled) {
      dismissPopup();
    }
    locationHandled = true;
    if (locationEvent == null) {
      return;
    }

    int reason = locationEvent.getRequestType();
    TerminusLocation location = locationEvent.getLocation();

    if (location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {

      if (reason == 3) {
        handleLocation(location, true);
      } else if (reason == 2) {
        handleLocation(location, false);
      }

    } else if (reason == 2) {
      VillageManager.getInstance().clearLocation();
      ToastUtil.show(getString(R.string.seek_failed), getContext());
    }
  }

  @Override
  protected RecyclerView.Adapter wrapAdapter(BaseRecyclerAdapter<ServiceBean, ServiceCard> adapter) {
    // Kept so getRecyclerAdapter returns the same wrapper the base class installs.
    wrapperAdapter = new ServiceAdapterWithFooter(adapter);
    return wrapperAdapter;
  }

  private void onEventMessage(AlarmEvent event) {
    int type = event.event;
  }

  @Override
  public void onClick(View v) {

    int id = v.getId();
    // Taps show the popup only when it is enabled and holds more than one group; otherwise the
    // call still builds the popup and reloads its list without showing it.
    if (id == R.id.ll_title || id == R.id.tv_title_name) {
      if (popupEnabled && adapter != null && adapter.getGroups() != null
          && adapter.getGroups().size() > 1) {
        showVillagePopup(true);
      } else {
        showVillagePopup(false);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    AppPreferences.initSharedPreferences(getContext())
        .unregisterOnSharedPreferenceChangeListener(this);
  }

  /**
   * Caches the fix as "lat,lon" and its city under keys built from TerminusLocation's class name,
   * then searches the admin villages for the nearest one. None found: a direct request clears the
   * location and reloads the current village, a dialog request does nothing. Found: a dialog
   * offers the switch only when it differs from the selected village; a direct request switches at
   * once.
   */
  private void handleLocation(TerminusLocation result, boolean show) {
    CacheManager.getDefault()
        .put(TerminusLocation.class.getName(), result.getLat() + "," + result.getLon());
    CacheManager.getDefault()
        .put(TerminusLocation.class.getName() + "_key", result.getCity());
    double lat = result.getLat();
    double lon = result.getLon();
    double alt = result.getAlt();
    executeUITask(
        RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages),
        villageBeans -> {

          final int villageIndex;
          if ((villageIndex = VillageManager.getInstance()
              .findNearestVillageIndex(villageBeans, lat, lon, alt)) < 0) {
            if (!show) {
              VillageManager.getInstance().clearLocation();
              loadVillageInfo(getCurrentVillage());
            }
          } else {
            VillageBean selected = villageBeans.get(villageIndex);
            if (show) {
              VillageBean selectedVillage = VillageManager.getInstance().getSelectedVillage();
              if (selected != null && selectedVillage != null && !selected.id
                  .equals(selectedVillage.id)) {
                final VillageBean villageBean = selected;
                CommonDialog commonDialog = new CommonDialog(getActivity());
                commonDialog.setTitle(R.string.alert);
                commonDialog.setMessage(R.string.community_change_alert);

                commonDialog.setOkButtonDismissing(R.string.btn_change, (v) -> {
                  AppPreferences.setChosenVillageId(getContext(), null);
                  // The chosen house is stored as "villageId,houseId", using the village id twice
                  // when there are no houses, e.g. "12,12" for village 12.
                  AppPreferences.setChosenHouseId(getContext(),
                      villageBean.id + "," + (villageBean.houses == null || villageBean.houses.isEmpty() ? villageBean.id
                          : villageBean.houses.get(0).id));
                  selectVillage(villageBean, null);
                });

                commonDialog.setCancelButton(R.string.btn_wait, (v) -> {
                  commonDialog.dismiss();
                });

                commonDialog.show();
              }
            } else {
              final VillageBean villageBean = selected;
              AppPreferences.setChosenVillageId(getContext(), null);
              // The manager's selection is reset before the new village is applied.
              VillageManager.getInstance().resetSelection();
              AppPreferences.setChosenHouseId(getContext(),
                  villageBean.id + "," + (villageBean.houses == null || villageBean.houses.isEmpty() ? villageBean.id
                      : villageBean.houses.get(0).id));
              selectVillage(villageBean, null);
            }


          }
        }, (error) -> super.defaultRetrofitErrorHandle(error));
  }

  @Override
  public boolean onBackPressed() {
    return false;
  }

  /**
   * Puts a type-2 header card with a type "-1" inner item at its front. If the list holds type-2
   * items, the last one found becomes the header and stays in place; a bean from the list already
   * has type 2, so only a fresh bean still at type 0 is inserted at index 0.
   */
  private void insertServiceHeader(CustomServiceInfo info) {

    ServiceBean header = new ServiceBean(0);

    for(int i =0 ; i< info.itemList.size() ; i++) {
      if( info.itemList.get(i).type == 2) {
        header = info.itemList.get(i);
        header.type = 2;
      }
    }

    if(header.innerItems == null) {
      header.innerItems = new ArrayList<>();
    }

    ServiceBean.InnerItem item = new ServiceBean.InnerItem();
    item.type = "-1";
    header.innerItems.add(0,item);

    if(header.type == 0) {
      header.type = 2;
      info.itemList.add(0, header);
    }
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    if (billListener != null) {
      int type = -1;
      if ("new_property_bill".equals(key) && sharedPreferences.getBoolean(key, false)) {
        type = 1;
      } else if ("new_announcement_bill".equals(key) && sharedPreferences.getBoolean(key, false)) {
        type = 2;
      }

      if (type != -1) {
        billListener.onBillCountChanged(type);
      }
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {

    // The settings prompt appears only when a top dialog exists and is not showing.
    if (CommonDialog.getTopDialog() != null && !CommonDialog.getTopDialog().isShowing()) {

      CommonDialog.showSettingsDialogOptionalFinish(getActivity(), false, "请开启定位相关的权限，否则无法使用相关功能");

    }
  }

  /**
   * Renders cached items only; title and selection stay as they are.
   */
  private void applyServiceInfo(CustomServiceInfo serviceInfo) {
    showItems(serviceInfo.itemList);
  }

  /**
   * Smart-office beans take the stored project name, others the server's village name, falling
   * back to the bean's name; an empty result leaves the title unchanged. The fingerprint then goes
   * to the selected village and the field, and a selected placeholder named "服务", as made by
   * locateVillage, is renamed to the resolved name.
   */
  private void applyVillageInfo(CustomServiceInfo serviceInfo, VillageBean villageBean) {

    String villageName = serviceInfo.villageName;
    if(villageBean.isSmartOffice == 1) {
      villageName = AppPreferences.getProjectName(getContext());
    }else if (TextUtils.isEmpty(villageName)) {
      villageName = villageBean.name;
    }

    if (!TextUtils.isEmpty(villageName)) {
      if (villageName.length() > maxTitleLength) {
        villageName = villageName.substring(0, maxTitleLength) + "...";
        mTitleName.setText(villageName);
      } else {
        mTitleName.setText(villageName);
      }
    }

    if (SessionHelper.isLoggedIn(getContext())) {
      int size = serviceInfo.villageSize;
    }

    //更新dataFingerprint
    VillageBean vb = VillageManager.getInstance().getSelectedVillage();
    if (vb != null) {
      vb.dataFingerprint = serviceInfo.dataFingerprint;

      //更新首页名称
      if ("服务".equals(vb.name)) {
        vb.name = villageName;
        VillageManager.getInstance().setSelectedVillage(vb);
      }
    }

    fingerprint = serviceInfo.dataFingerprint;
  }

  private void clearTriangleAnimation(boolean userVisible) {
    triangleView.clearAnimation();
  }

  //获取当前所选择的小区
  public VillageBean getCurrentVillage() {
    VillageBean bean = VillageManager.getInstance().getSelectedVillage();
    if (bean == null) {
      bean = createDefaultVillage();
    }
    bean.recommend = "1";
    return bean;
  }

  /**
   * Logged out, or a database error, clears the state; a stored project id selects a smart-office
   * bean from preferences and stops. Otherwise the admin villages are searched as below, and with
   * none found a stored chosen id still selects a stub, else state is cleared.
   */
  public void locateVillage(double lat, double lon, double alt) {
    if (SessionHelper.isLoggedIn(getContext())) {
      if(AppPreferences.getProjectId(getContext()) != null) {
        VillageBean villageBean = new VillageBean();
        villageBean.id = AppPreferences.getProjectId(getContext());
        villageBean.name = AppPreferences.getProjectName(getContext());
        villageBean.isSmartOffice = 1;
        selectVillage(villageBean, null);
        return;
      }

      executeUITask(
          RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages),
          villages -> {
            HouseBean selectedHouse = null;
            // Preference order: the stored near village with its matching house, then a stub for
            // the chosen village id, then the nearest village, then the first village with its
            // first house.
            if (villages != null && villages.size() > 0) {
              String villageId = AppPreferences.getNearVillageId(getContext());
              VillageBean selected = null;
              if (!TextUtils.isEmpty(villageId)) {
                for (VillageBean village : villages) {
                  if (villageId.equals(village.id)) {
                    selected = village;
                    String houseStr = AppPreferences.getChosenHouseId(getContext());
                    if (!TextUtils.isEmpty(houseStr) && selected.houses != null) {
                      int size = selected.houses.size();
                      for (int i = 0; i < size; i++) {
                        HouseBean house = selected.houses.get(i);
                        // Only a two-part value is matched, on its second part, e.g. "12,34"
                        // selects house 34.
                        String[] array = houseStr.split(",");
                        if (array.length == 2 && house.id.equals(array[1])) {
                          selectedHouse = house;
                          break;
                        }
                      }
                    }
                    break;
                  }
                }
              }
              if (selected == null && AppPreferences.getChosenVillageId(getContext()) != null) {
                selected = new VillageBean();
                selected.id = AppPreferences.getChosenVillageId(getContext());
                selected.isSmartOffice = 0;
                // This name marks the stub so applyVillageInfo can replace it with the real name
                // once loaded.
                selected.name = "服务";
              }
              if (selected == null) {
                // The callers in this class pass (-1, -1, 0) as the position.
                selected = VillageManager.getInstance().findNearestVillage(villages, lat, lon, alt);
              }
              // Only a found selection shows the triangle and sets the title here; for the
              // first-village fallback the title comes from loadVillageInfo.
              if (selected != null) {
                triangleView.setVisibility(View.VISIBLE);

                String name = selected.name;
                if (name.length() > maxTitleLength) {
                  name = name.substring(0, maxTitleLength) + "...";
                  mTitleName.setText(name);
                } else {
                  mTitleName.setText(name);
                }
              } else if(selected == null){
                selected = villages.get(0);
                if (selected.houses != null && selected.houses.size() > 0) {
                  selectedHouse = selected.houses.get(0);
                }
              }
              selectVillage(selected, selectedHouse);
            } else {
              if (AppPreferences.getChosenVillageId(getContext()) != null) {
                VillageBean selected = new VillageBean();
                selected.id = AppPreferences.getChosenVillageId(getContext());
                selected.isSmartOffice = 0;
                selected.name = "服务";
                selectVillage(selected, null);
              } else {
                clearVillageState();
              }

            }
          }, (error) -> {
            clearVillageState();
          });
    } else {
      clearVillageState();
    }
  }

  /**
   * First step of the list chain, for logged-in users only. In the map step it reads the admin
   * villages and builds two groups, the current village, or a smart-office bean when a project id
   * is stored, then all villages, and passes them to loadProjectList. With no villages the result
   * is empty; an error dismisses the popup.
   */
  public void loadVillageList(VillageListAdapter adapter) {

    if(!SessionHelper.isLoggedIn(getContext())) {
      return;
    }

    executeUITask(
        RxFactory.fromCallable(LockDatabase.getInstance()::getAdminVillages).map(villageBeans -> {
          PageResult<ExpandableGroup<VillageBean>> result = new PageResult<>();
          result.dataList = new ArrayList<>();
          int selectedIndex = -1;
          if (villageBeans != null && villageBeans.size() > 0) {
            ArrayList<ExpandableGroup<VillageBean>> groups = new ArrayList<>();
            NamedItem<VillageBean> addressGroup = new NamedItem<>();
            addressGroup.dataList = new ArrayList<>();
            VillageBean selected = VillageManager.getInstance().findSelectedVillage(villageBeans);
            if (selected == null) {

              // With no match in the manager, the default index is used and its first house
              // persisted, with position "index,0", e.g. "2,0" for index 2; this path expects that
              // village to have a house. With no default the first village is used without
              // persisting.
              selectedIndex = VillageManager.getInstance().findDefaultVillageIndex(villageBeans);

              if (selectedIndex >= 0) {
                selected = villageBeans.get(selectedIndex);
                HouseBean house = selected.houses.get(0);
                AppPreferences.setChosenHouseId(getContext(), selected.id + "," + house.id);
                AppPreferences
                    .setChosenHousePosition(getContext(), selectedIndex + ",0");
              } else {
                selected = villageBeans.get(0);
              }
            }
            // Becomes the default that applyVillageList and loadOfficeList fall back to.
            VillageManager.getInstance().setDefaultVillage(selected);
            addressGroup.dataList.add(selected);

            if(TerminusApplication.getInstance() == null) {
              return null;
            }
            addressGroup.name = "当前项目";

            if(AppPreferences.getProjectId(getContext()) != null) {
              VillageBean villageBean = new VillageBean();
              villageBean.name = AppPreferences.getProjectName(getContext());
              villageBean.id = AppPreferences.getProjectId(getContext());
              villageBean.isSmartOffice = 1;
              addressGroup.dataList.clear();
              addressGroup.dataList.add(villageBean);
            }

            groups.add(addressGroup);
            NamedItem<VillageBean> myGroup = new NamedItem<>();
            myGroup.dataList = villageBeans;
            myGroup.name = "我的项目";
            groups.add(myGroup);
            result.dataList = groups;
          }
          return result;
        
        }), this::loadProjectList, error -> popupWindow.dismiss());
  }


  //选择服务的某一项
  public void selectVillageChoice(VillageBean villageBean, HouseBean houseBean) {
    VillageManager mange = VillageManager.getInstance();
    // A regular village stores its house and near id, counts the switch, sets chooseByUser and
    // clears the project; a smart-office one gets flag 1 and is stored as project id and name.
    // Both then persist the chosen id, select and load it, close the popup and set the truncated
    // title.
    if(villageBean.isSmartOffice == 0) {
      if (houseBean != null) {
        mange.setSelectedHouse(houseBean);
        AppPreferences.setChosenHouseId(getContext(), villageBean.id + "," + houseBean.id);
      }
      AppPreferences.setNearVillageId(getContext(), villageBean.id);

      //埋点,切换服务地址次数
      int currentTimes = AppPreferences.getChangeAddressTime(getContext());
      // Only the first five switches are reported, with labels from TrackingLabels.SwitchCounts at
      // indexes 0 to 4; the counter keeps counting past that.
      if (currentTimes < 5) {
        StatsReporter
            .reportEventValue(getContext(), "Click_Service_Address", TrackingLabels.SwitchCounts[currentTimes]);
      }
      AppPreferences.setChangeAddressTime(getContext(), ++currentTimes);
      villageBean.chooseByUser = true;

      AppPreferences.setProjectId(getContext(), null);
      AppPreferences.setProjectName(getContext(), null);
    }else {
      villageBean.isSmartOffice = 1;
      AppPreferences.setNearVillageId(getContext(), villageBean.id);
      AppPreferences.setProjectId(getContext(), villageBean.id);
      AppPreferences.setProjectName(getContext(), villageBean.name);
    }

    AppPreferences.setChosenVillageId(getContext(), villageBean.id);
    mange.setSelectedVillage(villageBean);
    loadVillageInfo(villageBean);

    dismissPopup();

    String name = villageBean.name;
    if (!TextUtils.isEmpty(name)) {
      if (name.length() > maxTitleLength) {
        name = name.substring(0, maxTitleLength) + "...";
        mTitleName.setText(name);
      } else {
        mTitleName.setText(name);
      }
    }
  }

  /**
   * Clears the four keys that name a chosen village or house; project id and name are left alone.
   */
  public void clearVillagePreferences() {
    AppPreferences.setChosenHouseId(getContext(), null);
    AppPreferences.setChosenHousePosition(getContext(), null);
    AppPreferences.setChosenVillageId(getContext(), null);
    AppPreferences.setNearVillageId(getContext(), null);
  }
  public void setBillListener(BillCountListener billListener) {
    this.billListener = billListener;
  }


  /**
   * Adds the sizes of groups 1 and 2 only, e.g. groups of sizes [1, 2, 3, 4] give 5; the first
   * group and any past the third are not counted.
   */
  private int countOtherItems(ArrayList<ExpandableGroup<VillageBean>> dataList) {
    int count = 0;
    if (dataList.size() >= 2 && dataList.get(1).getItems() != null)
      count += dataList.get(1).getItems().size();
    if (dataList.size() >= 3 && dataList.get(2).getItems() != null) {
      count += dataList.get(2).getItems().size();
    }
    return count;
  }
  /**
   * Re-resolves the selection, then rebuilds the popup list once the popup and its adapter exist.
   */
  private void reloadData() {
    locateVillage(-1, -1, 0);
    if (adapter != null) {
      loadVillageList(adapter);
    }
  }
  private void onLoginStatusEvent(LoginEvent event) {
    SessionHelper.isLoggedIn(getContext());
  }

  /**
   * A listener set while the fragment is visible is first told on the next resume or state change.
   */
  public void setVisibilityListener(VisibilityListener visibilityListener) {
    mVisibilityListener = visibilityListener;
  }
}
