/*
 * Shows a paired bracelet's connection state, battery, firmware and one day's steps, calories,
 * distance, time and heart-rate charts, and lets the user bind, unbind and pick a date.
 * onViewCreated builds the views, wires listeners and loads data for the current time. onResume
 * opens the search screen if binding was never entered, then re-reads cached device info
 * (refreshState) and checks Bluetooth and connection state (refreshConnection), adding
 * connectListener or starting a connection. loadData picks local records or a server request
 * merged in the background, and both paths end in showData, which animates numbers through
 * mainHandler. deviceInfo is shared by most methods and is null while no bracelet is bound;
 * mContext and mainHandler are assigned only in refreshState, so updateConnectState and showData
 * depend on it having run.
 */
package com.dorsario.lock.bracelet.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.CommonDialog;
import app.event.EventBus;
import app.rx.RxFactory;
import app.ui.helper.DensityUtil;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.library.util.NetworkUtils;

import device.settings.DeviceStatusListener;
import device.settings.LsDeviceManager;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.HeartRateDetectionMode;
import com.calrovia.ble.bean.constant.ManagerStatus;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.component.calendar.WeekView;
import com.dorsario.component.calendar.monthView.CalendarSelectView;
import com.dorsario.component.calendar.monthView.DayTimeEntity;
import com.dorsario.component.views.AutoCarouselViewPager;
import com.dorsario.component.views.CommonListItemView;
import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.bracelet.sync.NumberAnimator;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.event.SettingEvent;
import com.dorsario.lock.bracelet.event.FlagEvent;
import com.dorsario.lock.bracelet.event.TimeRangeEvent;
import com.dorsario.lock.util.BraceletDataMerger;
import com.dorsario.lock.util.TypefaceUtil;
import com.dorsario.lock.bracelet.adapter.SportAdapter;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;
import com.dorsario.lock.bracelet.bean.BraceletInfo;
import com.dorsario.lock.bracelet.view.CircleBar;
import com.dorsario.lock.db.dao.DBHandring;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.service.view.MorseIndicator;
import com.dorsario.tjjrj.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Listener, receiver and callback work is done by separate classes (BraceletConnectCallback,
 * BatteryCallback, WeekDateListener and others), each constructed with this fragment so they can
 * call its package-private methods.
 */
public class BraceletInfoFragment extends BaseFragment {

    CommonDialog dialog;
    Activity mContext;


    RadioButton sportRadio;
    RadioButton heartRateRadio;


    private TextView bindButton;
    private LinearLayout bindLayout;

    private TextView stepText;
    private TextView calorieText;
    private TextView heartRateText;
    private TextView distanceText;
    TextView batteryText;
    TextView stateText;
    private TextView deviceNameText;
    TextView versionText;


    //处理当前手环绑定状态
    LsDeviceInfo deviceInfo;
    PedometerData pedometerData;
    /**
     * Today's cached bracelet record, read in refreshState; a battery percent of "0" there is
     * treated as unknown, so it is hidden and a fresh readBattery is requested once connected.
     */
    BraceletInfo deviceData;
    /**
     * The three subscriptions below are cancelled at the start of every loadData, so a late result
     * for an earlier date cannot overwrite the newly requested one.
     */
    private Subscription syncSubscription;
    private Subscription requestSubscription;
    private Subscription dataSubscription;
    /**
     * Set to false in refreshConnection when Bluetooth is unsupported or switched off.
     */
    boolean bluetoothAvailable = true;

    //title bar
    private TextView totalStepText;
    private ImageView backButton;
    private RelativeLayout titleBar;

    //chart
    MorseIndicator mIndicator;
    private AutoCarouselViewPager pager;
    private CircleBar circleBar;
    private RadioGroup chartRadioGroup;


    //header calendar
    WeekView weekCalendar;
    private ImageView triangleIcon;
    private LinearLayout titleLayout;
    TextView topicTitle;
    PopupWindow calendarPopup;
    CommonListItemView heartSetItem;

    /**
     * Chart pager adapter; created in initViews with mergedData and refreshed through updateData
     * after each load.
     */
    SportAdapter adapter = null;
    /**
     * Last merged day of records shown on screen; never left null after a local load, since an
     * empty bean replaces a null result.
     */
    BraceletMegerDataBean mergedData = null;

    /**
     * Time in milliseconds of the day being shown; reset in onViewCreated and used by the event
     * subscriptions and the unbind action to reload that day.
     */
    long currentTime = System.currentTimeMillis();
    /**
     * Start of the selected day in GMT+8, handed to the calendar popup so that day is highlighted.
     */
    long selectedDate;
    /**
     * Main-looper handler created once in refreshState; the count runnables below are posted to
     * it.
     */
    private Handler mainHandler;
    /**
     * Runnables returned by NumberAnimator.startCount, kept so cancelAnimations can remove pending
     * steps before new numbers start counting on the same views.
     */
    private Runnable stepRunnable;
    private Runnable calorieRunnable;
    private Runnable distanceRunnable;
    private Runnable totalStepRunnable;
    private Runnable timeRunnable;
    private TextView runningText;

    /**
     * Bounds of the selectable range in the calendar popup, rebuilt on every showCalendar call.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    private DayTimeEntity startDay;
    private DayTimeEntity endDay;
    /**
     * Holds the SettingEvent subscription, delivered on the Android main thread to handleEvent.
     */
    private SubscribeHelper eventBus;

    /**
     * 连接状态更新回调接口
     */
    private DeviceStatusListener connectListener = new BraceletConnectCallback(this);
    /**
     * Registered in refreshState for Bluetooth adapter state changes and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver stateReceiver = new BraceletBluetoothReceiver(this);

    /**
     * 读取电量
     */
    final void readBattery() {
        // Needs a non-null deviceInfo; the result arrives asynchronously in BatteryCallback, not
        // as a return value.
        LsDeviceManager.getInstance().readBattery(
                deviceInfo.getMacAddress(), new BatteryCallback(this));
    }

    /**
     * Each runnable is null until the first showData, hence the checks; removing them stops an old
     * count from writing into a view that a new count is about to drive.
     */
    private void cancelAnimations() {
        if (stepRunnable != null) {
            mainHandler.removeCallbacks(stepRunnable);
        }
        if (calorieRunnable != null) {
            mainHandler.removeCallbacks(calorieRunnable);
        }
        if (distanceRunnable != null) {
            mainHandler.removeCallbacks(distanceRunnable);
        }
        if (totalStepRunnable != null) {
            mainHandler.removeCallbacks(totalStepRunnable);
        }
        if (timeRunnable != null) {
            mainHandler.removeCallbacks(timeRunnable);
        }
    }

    /**
     * 进入判断连接状态
     */
    final void refreshConnection() {
        // Re-reads the cache each time so a bind or unbind done on another screen is picked up on
        // resume.
        deviceInfo = BraceletCache.getDeviceInfo(getContext());

        // Unbound: hide and disable the heart-rate switch, offer binding and stop before any
        // Bluetooth query.
        if (deviceInfo == null) {
            heartSetItem.getSwitch().setVisibility(View.GONE);
            heartSetItem.getRightImageView().setVisibility(View.GONE);
            heartSetItem.getSwitch().setEnabled(false);
            bindButton.setText("绑定手环");
            return;
        }
        heartSetItem.getSwitch().setVisibility(View.VISIBLE);
        // Unsupported Bluetooth is checked before the enabled check; both cases only set the red
        // status text and return without touching the connection.
        if (!LsDeviceManager.getInstance()
                .isBluetoothSupported()) {
            bluetoothAvailable = false;
            stateText.setText("设备不支持蓝牙协议");
            stateText.setTextColor(getActivity().getResources().getColor(R.color.common_red));
            return;
        }
        if (!LsDeviceManager.getInstance()
                .isBluetoothEnabled()) {
            bluetoothAvailable = false;
            stateText.setText("蓝牙断开");
            stateText.setTextColor(getActivity().getResources().getColor(R.color.common_red));
            return;
        }
        // The branches below handle four cases: connected registers the listener and shows
        // connected; connecting and GATT-connected both display as connecting; a manager in
        // DATA_RECEIVE gets only the listener with the label unchanged; anything else starts a new
        // connection.
        DeviceConnectState deviceConnectState = LsDeviceManager.getInstance()
                .getDeviceConnectState(deviceInfo.getMacAddress());
        if (deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS) {
            LsDeviceManager.getInstance().addListener(connectListener);
            updateConnectState(deviceConnectState);
        } else if (deviceConnectState.equals(DeviceConnectState.CONNECTING) ||
                deviceConnectState.equals(DeviceConnectState.CONNECTED_GATT)) {
            updateConnectState(DeviceConnectState.CONNECTING);
            LsDeviceManager.getInstance().addListener(connectListener);
        } else if (LsDeviceManager.getInstance()
                .getManagerStatus() == ManagerStatus.DATA_RECEIVE) {
            LsDeviceManager.getInstance().addListener(connectListener);
        } else {
            // deviceInfo is known to be non-null here because of the early return above.
            if (deviceInfo != null)
                bindButton.setText("解除绑定");
            updateConnectState(DeviceConnectState.CONNECTING);
            BraceletManager.connectDevice(deviceInfo, connectListener);
        }
    }

    public static void start(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a service or
        // the application context.
        Intent intent = CommonFragmentActivity.createIntent(context, "", new Bundle(), BraceletInfoFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 读取本地指定日期的数据并显示
     */
    private void loadLocalData(long time) {
        // DayDataLoader runs off the main thread; a null result becomes an empty bean so showData
        // displays zeros, but the adapter is updated only when the loader returned data. Errors
        // are ignored, leaving the previous display in place.
        dataSubscription = executeBkgTask(RxFactory.fromCallable(new DayDataLoader(this, time)), merged -> {
            mergedData = merged;
            if (null == mergedData) {
                mergedData = new BraceletMegerDataBean();
            }
            showData(mergedData);
            if (null != merged && adapter != null) {
                adapter.updateData(mergedData);
            }
        }, e -> {
        });


    }

    /**
     * 加载选中日期的数据：网络可用且不是当天时请求服务端数据，否则读取本地数据
     */
    final void loadData(long dateSeconds) {
        // Cancel any in-flight sync, merge or local load before starting a new one.
        if (syncSubscription != null && !syncSubscription.isUnsubscribed()) {
            syncSubscription.unsubscribe();
        }
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        if (dataSubscription != null && !dataSubscription.isUnsubscribed()) {
            dataSubscription.unsubscribe();
        }
        // Start of today in milliseconds; the parameter is compared against it and divided by 1000
        // for the request, so callers pass milliseconds. For example, with today starting at T,
        // any value from T up to T + 86400000 - 1 counts as today.
        long today = BraceletDataMerger.getDayStartMillis(System.currentTimeMillis(),
                null);
        // Today's data, or any day while offline, comes from local storage; only past days are
        // requested from the server.
        if (!NetworkUtils.isNetworkAvailable(getContext()) || (dateSeconds >= today && dateSeconds < today + 86400000L)) {
            loadLocalData(dateSeconds);
        } else {
            // The server list is merged off the main thread by MergeDataCallable; a failure of
            // either the request or the merge falls back to local data.
            syncSubscription = sendRequest(ApiClient.getInstance().getAccountApi().getDayData(dateSeconds / 1000L),
                    dataList -> requestSubscription = executeBkgTask(RxFactory.fromCallable(new MergeDataCallable(this, dataList)), merged -> {
                        // The merge result parameter is not used; the mergedData field is checked
                        // instead, and if it holds neither heart-rate nor step entries the local
                        // records are shown.
                        if (mergedData != null && (!mergedData.heartBeans.isEmpty() || !mergedData.Step.isEmpty()))
                        {
                            showData(mergedData);
                            if (null != mergedData && adapter != null) {
                                adapter.updateData(mergedData);
                            }
                        } else {
                            loadLocalData(dateSeconds);
                        }
                    }, e -> loadLocalData(dateSeconds)), e -> loadLocalData(dateSeconds));

        }
    }


    /**
     * 保存手环数据，保存所有的
     */
    private boolean saveHandrings(List<DBHandring> dbhandrings) {
        // Only records with a positive numeric value are saved; an empty string is skipped, while
        // null or non-numeric text makes Float.parseFloat throw. The method always returns true
        // once the loop finishes.
        for (DBHandring handring : dbhandrings) {
            if (!"".equals(handring.getNums()) && Float.parseFloat(handring.getNums()) > 0) {
                BraceletManager.getInstance(getContext()).saveRecord(handring);
            }
        }
        return true;
    }

    /**
     * 保存单条手环数据
     */
    private boolean saveHandring(int type, String nums, Long createTime) {
        // Same positive-value rule as saveHandrings; the record is tagged with the bound device's
        // MAC address, so deviceInfo must be non-null.
        if (!"".equals(nums) && Float.parseFloat(nums) > 0) {
            DBHandring dbHandring = new DBHandring(deviceInfo.getMacAddress(), type, nums, createTime, 0);
            BraceletManager.getInstance(getContext()).saveRecord(dbHandring);
        }
        return true;
    }

    /**
     * 保存手环数据并发送上传标记事件
     */
    final void uploadData(List<DBHandring> pedoList, boolean isUploadHand) {
        // The save runs through executeUITask and, on success, posts a FlagEvent whose subscriber
        // in initViews may reload the shown day.
        executeUITask(RxFactory.fromCallable(() -> saveHandrings(pedoList)), data -> EventBus.getDefault().post(new FlagEvent(isUploadHand)), e -> Log.e("BraceletFragment", "uploadData: Error:" + e.toString()));
    }

    private void showDialog() {
        // Cancel a dialog still showing so only one prompt is on screen at a time.
        if (dialog != null) {
            dialog.cancel();
        }
        dialog = new CommonDialog(getActivity());
        dialog.setTitle("温馨提示");
        dialog.setMessage("请前往设置中开启通知使用权，保证您的手环可以接收手机的（微信、短信）消息提醒");
        dialog.setCloseButtonVisibility(View.VISIBLE);
        dialog.setOkButtonDismissing(R.string.ok, new ConfirmClickListener(this));
        dialog.setCloseListener(new CancelClickListener(this));
        dialog.setOnCancelListener(new CancelDialogListener(this));
        dialog.show();
    }

    public static void openSearch(Fragment fragment) {
        Bundle args = new Bundle();
        // Request code 0; whatever the search screen returns is handled by onActivityResult below.
        fragment.startActivityForResult(TitleBarFragmentActivity.createIntent(fragment.getContext(),"", args, BraceletSearchFragment.class), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user left the search screen without entering the bind flow, the host activity is
        // closed.
        if (!BraceletCache.isBindEntered(getActivity())) {
            getActivity().finish();
        }

        // Once bound, prompt for notification-listener access if it has not been granted.
        if (BraceletCache.getDeviceInfo(getContext()) != null) {

            if (!BraceletManager.isNotificationListenerEnabled(getActivity())) {
                showDialog();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleEvent(SettingEvent event) {
        // Setting events are ignored while no bracelet is bound.
        if (deviceInfo == null) {
            return;
        }
      switch (event.settingKey){
          // Queued rather than applied: the key is rewritten and the event is inserted at the
          // front of BraceletManager.settingItems, ahead of pending settings.
          case "BE_HEAT_SET_ADD":
              event.settingKey = "BE_HEAT_SET";
              BraceletManager.settingItems.add(0, event);
              break;
          case "BE_HEAT_SET":
              BraceletManager.setupHeartRate(heartSetItem, deviceInfo, event.openModel);
              break;
          case "BE_PAGE_SET":
              BraceletManager.enablePedometerPages(deviceInfo);
              break;
          case "BE_AUTO_SET":
              BraceletManager.enableAutoRecognition(deviceInfo);
              break;
          case "BE_MSG_SET":
              BraceletManager.enableMessageNotify(deviceInfo);
              break;
      }
    }

    public PedometerData toPedometerData(final Object data, final PacketProfile packetProfile) {
        // Null data or an UNKNOWN profile yields null; a PedometerData object is returned as is.
        if (data == null)
            return null;
        if (packetProfile == PacketProfile.UNKNOWN)
            return null;

        PedometerData sportState = null;
        if (data instanceof PedometerData) {
            sportState = (PedometerData) data;
            return sportState;
        }

        try {
            // For the listed profiles a List yields its last element, e.g. a list of three gives
            // index 2. An empty list throws inside the try and null is returned; any other profile
            // or data type also returns null.
            if (PacketProfile.DAILY_MEASUREMENT_DATA == packetProfile
                    || PacketProfile.PER_HOUR_MEASUREMENT_DATA == packetProfile
                    || PacketProfile.PEDOMETER_DATA_CA == packetProfile
                    || PacketProfile.PEDOMETER_DATA_C9 == packetProfile
                    || PacketProfile.PEDOMETER_DATA_82 == packetProfile
                    || PacketProfile.PEDOMETER_DATA_8B == packetProfile) {
                if (data instanceof List<?>) {
                    List<PedometerData> dataList = (List<PedometerData>) data;
                    sportState = dataList.get(dataList.size() - 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sportState;
    }

    /**
     * 连接状态更新
     */
    public void updateConnectState(final DeviceConnectState state) {

        // Disconnected shows red and disables the heart switch; when unbound all figures are
        // zeroed and the label cleared, and a switched-off adapter then overrides the label.
        if (state == DeviceConnectState.DISCONNECTED) {
            stateText.setText("未连接");
            stateText.setTextColor(mContext.getResources().getColor(R.color.common_red));
            heartSetItem.getSwitch().setEnabled(false);
            if (deviceInfo == null) {
                stepText.setText("0");
                calorieText.setText("0.00");
                distanceText.setText("0.00");
                batteryText.setText("");
                heartRateText.setText("0");
                stateText.setText("");
            }
            if (!LsDeviceManager.getInstance()
                    .isBluetoothEnabled()) {
                stateText.setText("蓝牙断开");
            }
        } else if (state == DeviceConnectState.CONNECTED_SUCCESS) {
            stateText.setTextColor(mContext.getResources().getColor(R.color.light_green));
            stateText.setText("已连接");
            bindButton.setText("解除绑定");
            heartSetItem.getSwitch().setEnabled(true);
        } else if (state == DeviceConnectState.CONNECTING) {
            stateText.setText("连接中");
            heartSetItem.getSwitch().setEnabled(false);
            stateText.setTextColor(mContext.getResources().getColor(R.color.light_green));
        } else {
            stateText.setText("连接失败");
            heartSetItem.getSwitch().setEnabled(false);
            stateText.setTextColor(mContext.getResources().getColor(R.color.common_red));
        }
    }

    /**
     * 保存单条手环数据并发送上传标记事件
     */
    final void saveRecord(int dbHandring, String handNums, Long date, boolean isUploadHand) {
        // Same flow as uploadData for a single value: save off the UI path, then post FlagEvent on
        // success.
        executeUITask(RxFactory.fromCallable(() -> saveHandring(dbHandring, handNums, date)), data -> {
            EventBus.getDefault().post(new FlagEvent(isUploadHand));
        }, e -> Log.e("BraceletFragment", "uploadData: Error:" + e.toString()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        this.isDefaultBar = false;
        return inflater.inflate(R.layout.fragment_bracelet_info, container, false);
    }

    public void initViews(View view) {
        // An empty bean first, so the adapter created below never receives null.
        mergedData = new BraceletMegerDataBean();
        bindButton = (TextView) view.findViewById(R.id.bind_btn);
        stepText = (TextView) view.findViewById(R.id.be_step_tv);
        calorieText = (TextView) view.findViewById(R.id.be_kal_tv);
        heartRateText = (TextView) view.findViewById(R.id.be_heartrate_tv);
        distanceText = (TextView) view.findViewById(R.id.be_distance_tv);
        batteryText = (TextView) view.findViewById(R.id.be_power_tv);
        stateText = (TextView) view.findViewById(R.id.be_state_tv);
        bindLayout = (LinearLayout) view.findViewById(R.id.ll_bind);
        backButton = (ImageView) view.findViewById(R.id.top_back);//返回按钮
        totalStepText = (TextView) view.findViewById(R.id.be_totalStep_tv);
        deviceNameText = (TextView) view.findViewById(R.id.device_name_tv);
        versionText = (TextView) view.findViewById(R.id.version_tv);
        runningText = (TextView) view.findViewById(R.id.be_running_tv);
        //头部日历
        weekCalendar = view.findViewById(R.id.weekCalendar);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        triangleIcon = (ImageView) view.findViewById(R.id.iv_triangle);
        topicTitle = (TextView) view.findViewById(R.id.topic_title);
        titleBar = (RelativeLayout) view.findViewById(R.id.title_bar);
        heartSetItem = (CommonListItemView) view.findViewById(R.id.be_heart_set);
        heartSetItem.setBackgroundColor(getActivity().getResources().getColor(R.color.dark_black));
        heartSetItem.setTextColor(getActivity().getResources().getColor(R.color.white));
        heartSetItem.getSwitch().setEnabled(false);
        // Any cached heart setting other than "close", including none, starts the switch checked;
        // this runs before the listener is attached so it does not push a setting to the bracelet.
        if ("close".equals(BraceletCache.getHeatSetting(getActivity()))) {
            heartSetItem.getSwitch().setChecked(false);
        } else {
            heartSetItem.getSwitch().setChecked(true);
        }
        heartSetItem.setOnCheckedChangeListener((compoundButton, b) -> {
            if(deviceInfo == null){
                return;
            }
            // If setting commands are already queued, the new heart-rate mode is posted as
            // BE_HEAT_SET_ADD to go to the front of the queue; otherwise it is applied to the
            // bracelet directly.
            BraceletManager.getInstance(getActivity()).resetHeartRateSetting();
            if (BraceletManager.settingItems.size() > 0) {
                EventBus.getDefault().post(new SettingEvent("BE_HEAT_SET_ADD", b ? HeartRateDetectionMode.OPEN :
                        HeartRateDetectionMode.CLOSE));
            } else {
                if (b) {
                    BraceletManager.setupHeartRate(heartSetItem, deviceInfo, HeartRateDetectionMode.OPEN);
                } else {
                    BraceletManager.setupHeartRate(heartSetItem, deviceInfo, HeartRateDetectionMode.CLOSE);
                }
            }
        });
        heartSetItem.setOnClickListener(new HeartSetClickListener(this));
        selectedDate = BraceletDataMerger.getDayStartMillis(System.currentTimeMillis(),
                "GMT+8");
        weekCalendar.setOnDateClickListener(new WeekDateListener(this));
        topicTitle.setText(DateUtils.getTimeFormat().format(System.currentTimeMillis()));
        titleLayout.setOnClickListener(new ConnectClickListener(this));

        circleBar = (CircleBar) view.findViewById(R.id.circleBar);
        TypefaceUtil.applyDinTypeface(getContext(), stepText);
        TypefaceUtil.applyDinTypeface(getContext(), calorieText);
        TypefaceUtil.applyDinTypeface(getContext(), distanceText);
        TypefaceUtil.applyDinTypeface(getContext(), heartRateText);

        chartRadioGroup = (RadioGroup) view.findViewById(R.id.chart_radiogroup);
        sportRadio = (RadioButton) view.findViewById(R.id.radio_sport);
        heartRateRadio = (RadioButton) view.findViewById(R.id.radio_heartrate);
        sportRadio.setChecked(true);
        chartRadioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        //图表ViewPage
        pager = (AutoCarouselViewPager) view.findViewById(R.id.vp_fixed_pager);
        mIndicator = (MorseIndicator) view.findViewById(R.id.indicator);
        pager.setOnPageChangeListener(new PageChangeListener(this));

        adapter = new SportAdapter(this, mergedData);
        pager.setAdapter(adapter);
        mIndicator.setViewPager(pager);

        // The ring scales step progress against 10000 steps.
        circleBar.setMaxstepnumber(10000);
        int[] circleColor = {0xff5edf2a, 0xff15fef6, 0xff5edf2a, 0xff15fef6};
        circleBar.setShaderColor(circleColor);

        // Reloads the shown day when a synced time range overlaps it: start is the day start in
        // seconds, while currentTime is compared unchanged against the event's start.
        subscribeEvent(TimeRangeEvent.class, event -> {
            long start = BraceletDataMerger.getDayStartMillis(currentTime, null) / 1000;
            if (start <= event.endTime && currentTime <= event.startTime) {
                loadData(currentTime);
            }
        });
        // Reloads after an upload flag only when the shown time is later than the start of today;
        // e.g. currentTime set to now passes, any earlier day does not.
        subscribeEvent(FlagEvent.class, event -> {
            long today = BraceletDataMerger.getDayStartMillis(System.currentTimeMillis(),
                    null);
            if (event.flag && today < currentTime) {
                loadData(currentTime);
            }
        });
        eventBus = new SubscribeHelper();
        eventBus.subscribe(SettingEvent.class, this::handleEvent, AndroidSchedulers.mainThread());


    }

    public void refreshState() {
        // Must run before updateConnectState or showData, which use mContext and mainHandler.
        mContext = getActivity();
        LsDeviceManager.getInstance().initManager();
        if (mainHandler == null) {
            mainHandler = new Handler(getActivity().getMainLooper());
        }
        //显示本地电量和版本信息
        deviceData = BraceletCache.getTodayBraceletData(getContext());
        deviceInfo = BraceletCache.getDeviceInfo(getContext());
        // The receiver is registered on every call; it is unregistered only in onDestroy.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        getActivity().registerReceiver(stateReceiver, filter);

        if (deviceInfo != null) {
            stateText.setText("未连接");
            stateText.setTextColor(mContext.getResources().getColor(R.color.common_red));
            deviceNameText.setText(deviceInfo.getDeviceName());
            versionText.setText(deviceInfo.getFirmwareVersion());
            // deviceData must be non-null here; a "0" percent is left blank instead of showing
            // "0%".
            if (!"0".equals(deviceData.getBatteryPercent())) {
                batteryText.setText(deviceData.getBatteryPercent() + "%");
            }
            DeviceConnectState deviceConnectState = LsDeviceManager.getInstance()
                    .getDeviceConnectState(deviceInfo.getMacAddress());
            // Only a connected device that is also receiving data counts as connected here; a
            // missing battery value then triggers a fresh read.
            if (deviceConnectState == DeviceConnectState.CONNECTED_SUCCESS && LsDeviceManager.getInstance()
                    .getManagerStatus() == ManagerStatus.DATA_RECEIVE) {
                stateText.setTextColor(getActivity().getResources().getColor(R.color.light_green));
                stateText.setText("已连接");
                updateConnectState(deviceConnectState);
                if ("0".equals(deviceData.getBatteryPercent())) {
                    readBattery();
                }
            } else
                if (deviceConnectState == DeviceConnectState.DISCONNECTED) {
                updateConnectState(deviceConnectState);
            } else if (deviceConnectState.equals(DeviceConnectState.CONNECTING) || deviceConnectState.equals(DeviceConnectState.CONNECTED_GATT)) {
                updateConnectState(DeviceConnectState.CONNECTING);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens search first, then refreshes state before connection so mContext is set when
        // refreshConnection calls updateConnectState.
        if (!BraceletCache.isBindEntered(getActivity())) {
            openSearch(this);
        }
        refreshState();
        refreshConnection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.isDefaultBar = false;
        // Views are found before listeners are attached and before the first load, since all of
        // them use these fields.
        initViews(view);
        setClickListener();
        currentTime = System.currentTimeMillis();
        loadData(currentTime);
        if (BraceletCache.getDeviceInfo(getContext()) != null) {
            if (!BraceletManager.isNotificationListenerEnabled(getActivity())) {
                showDialog();
            }
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public void setClickListener() {
        //返回按钮
        backButton.setOnClickListener((v) -> {
            getActivity().finish();
        });

        // Unbound: open the search screen; bound: confirm, then clear the display, the cache and
        // the connection.
        bindButton.setOnClickListener((v) -> {
            if (deviceInfo == null) {
                openSearch(this);
            } else {
                CommonDialog dialog = new CommonDialog(getActivity());
                dialog.setMessage("是否解除手环绑定");
                dialog.setTitle("提示");
                dialog.setOkButtonDismissing(R.string.ok, v1 -> {
                    // Stops running counts before zeroing the ring so no pending step writes old
                    // numbers back.
                    cancelAnimations();
                    circleBar.update(0, 0);
                    deviceNameText.setText("");
                    batteryText.setText("");
                    stateText.setText("");
                    versionText.setText("");
                    heartSetItem.getSwitch().setVisibility(View.GONE);
                    heartSetItem.getSwitch().setEnabled(false);
                    heartSetItem.getRightImageView().setVisibility(View.GONE);
                    loadData(currentTime);
                    bindButton.setText("绑定手环");
                    BraceletCache.saveBraceletData(getContext(), null);
                    BraceletCache.saveDeviceInfo(getContext(), null);
                    BraceletCache.clearHeatSetting(getContext());
                    BraceletCache.resetSettings();
                    // The connection is released only when Bluetooth is on; deviceInfo is cleared
                    // last.
                    if (LsDeviceManager.getInstance().isBluetoothEnabled()) {
                        LsDeviceManager.getInstance().releaseConnection();
                    }
                    bindLayout.setVisibility(View.VISIBLE);
                    deviceInfo = null;
                });

                dialog.setCancelButton(R.string.cancel, null);
                dialog.show();
            }
        });
    }

    private void showData(BraceletMegerDataBean data) {
        // Runs on the UI thread through NumberAnimator, using mContext and mainHandler from
        // refreshState.
        NumberAnimator.runOnUi(mContext, () -> {

            cancelAnimations();
            // Steps are converted to int through their string form for the ring update.
            circleBar.update(Integer.parseInt(String.valueOf(data.Steps)), 4000);

            // Values are rounded half-up to two decimals; distance is divided by 1000 first, e.g.
            // 1234 becomes "1.23".
            BigDecimal bdCalory = new BigDecimal(data.Calory);
            String calty = bdCalory.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            //保留两位小数
            BigDecimal mileage = new BigDecimal(Double.parseDouble(data.Distance + "") / 1000);
            String calulate = mileage.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

            stepRunnable = NumberAnimator.startCount(false, stepText,
                    String.valueOf(data.Steps), mainHandler);
            calorieRunnable = NumberAnimator.startCount(true, calorieText, calty, mainHandler);
            distanceRunnable = NumberAnimator.startCount(true, distanceText, calulate, mainHandler);
            totalStepRunnable = NumberAnimator.startCount(false, totalStepText,
                    String.valueOf(data.Steps), mainHandler);
            //时间
            BigDecimal bdTime = new BigDecimal(Double.parseDouble(data.Time + "") / 60);
            String time = bdTime.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            timeRunnable = NumberAnimator.startCount(true, runningText, time, mainHandler);
            // Writes the raw Time value straight away, right after the count for the same view has
            // been scheduled.
            runningText.setText(String.valueOf(data.Time));
        });
    }

    @Override
    public void onDestroy() {
        //删除广播
        super.onDestroy();
        // Unregistering only while still attached to an activity avoids calling into a null
        // activity.
        if(getActivity()!= null) {
            getActivity().unregisterReceiver(stateReceiver);
        }
        // Clears the manager's event listener and the context so callbacks arriving after
        // destruction do not reach this fragment's views.
        LsDeviceManager.getInstance().setEventListener(null);
        mContext = null;
        if (dialog != null) {
            dialog.cancel();
        }
    }


    /**
     * true turns the arrow to the open position and darkens the title bar; false turns it back and
     * makes the bar translucent.
     */
    final void rotateArrow(boolean to) {

        triangleIcon.clearAnimation();
        //华为 MHA-AL00 使用补间动画
        if ("MHA-AL00".equals(Build.MODEL) && "HUAWEI".equals(Build.MANUFACTURER)) {
            RotateAnimation rotateAnimation;
            if (to) {
                rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);
            } else {
                rotateAnimation = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);
            }
            triangleIcon.startAnimation(rotateAnimation);
        } else {
            triangleIcon.animate().rotationXBy(180).setDuration(200).start();
        }
        if (!to) {

            titleBar.setBackgroundColor(Color.parseColor("#80000000"));

        } else {
            titleBar.setBackgroundColor(Color.parseColor("#1C1B20"));
        }
    }


    final void showCalendar(View view) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_calendar, null);
        // Full-screen and focusable so it takes touches; tapping outside or on the content area
        // dismisses it.
        calendarPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable());
        calendarPopup.showAsDropDown(view);
        contentView.setOnClickListener(v -> {
            calendarPopup.dismiss();
        });
        CalendarSelectView calendarSelectView = contentView.findViewById(R.id.calendar_select);

        // The range starts at a fixed date parsed from a literal; a parse failure leaves the
        // calendar at the current time.
        startCalendar = Calendar.getInstance();
        SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startCalendar.setTime(fm.parse("2018-07-01"));
        } catch (ParseException e) {
        }
        // The range ends at the current month, so future dates are outside it.
        endCalendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        endCalendar.setTime(date);
        startDay = new DayTimeEntity(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), 0, -1, -1);
        endDay = new DayTimeEntity(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), 0, -1, -1);

        calendarSelectView.setSelectedDate(selectedDate);
        calendarSelectView.setCalendarRange(startCalendar, endCalendar, startDay, endDay);
        calendarSelectView.setOnItemClickListener(new CalendarSelectListener(this));

        FrameLayout frameLayout = contentView.findViewById(R.id.fl_container);
        // Sizes the calendar container to the screen height minus the title bar, bottom-aligned;
        // e.g. a 1920 px screen with a 144 px bar gives 1776 px.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int calendarPopupHeight = DensityUtil.getScreenHeight(getActivity())
                    - getResources().getDimensionPixelOffset(R.dimen.common_titlebar_height);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.height = calendarPopupHeight;
            frameLayout.setLayoutParams(layoutParams);
        });
        // PopupDismissListener receives this fragment when the popup closes.
        calendarPopup.setOnDismissListener(new PopupDismissListener(this));
    }

}
