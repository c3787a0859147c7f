/*
 * Runs a Bluetooth search screen that scans for lock key devices, filters them by name and MAC
 * prefix, and feeds the accepted ones one at a time into a radar view. Scan results arrive in
 * onDeviceFound, which dedupes them by address in foundDevices and queues DeviceBean objects in
 * deviceList. The radar's onAddEnd callback then pulls the next queued bean using currentIndex.
 * Lifecycle methods drive the scan: onResume posts handler message 0 to start it, onPause stops it
 * and empties the queue, and the paused and pairing flags make startSearch return early. Handler
 * messages switch the screen into bonding or key pairing, and any RESULT_OK from a started screen
 * finishes the host activity.
 */
package com.dorsario.lock.key;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lib.core.handler.WeakHandler;
import app.dialog.CommonDialog;
import app.ui.helper.PermissionUtils;
import app.common.ui.toast.ToastUtil;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.base.CommonFragmentActivity;
import com.dorsario.component.views.FixedLayout;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.event.KeyOperationResult;
import com.dorsario.lock.key.bean.DeviceBean;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.views.SearchKeyRadarView;
import com.dorsario.tjjrj.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import chat.redpacket.AvatarTransformation;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Observable;
import rx.Subscription;

public class SearchDeviceFragment extends BaseFragment implements WeakHandler.HandlerCallback,
    SearchKeyRadarView.OnDeviceAddEndListener, EasyPermissions.PermissionCallbacks {

  protected final String TAG = "SearchDevice";
  /**
   * Countdown value, in one-second ticks, at which the "more search" hint is hidden; because the
   * interval starts at 0, the hint disappears about four seconds after initViews.
   */
  private static int timeoutSeconds = 4;
  private RelativeLayout radarLayout;
  private ImageView avatarImage;
  private TextView tv_more_search;
  FixedLayout mRefreshView;
  SearchKeyRadarView mSearchRadar;
  Animation loadingAnimation;
  /**
   * While set, startSearch does nothing; stopSearch and handler message 4 clear it again.
   */
  protected boolean pairing = false;
  /**
   * True between onPause and onResume; startSearch, onDeviceFound and onAddEnd all return early
   * while it is set.
   */
  boolean paused = false;

  WeakHandler mHandler;
  public TerminusBluetoothScanner bluetoothScanner;


  private Subscription countdownSubscription;
  /**
   * Index in deviceList of the bean most recently handed to the radar; onAddEnd advances it, and
   * onDeviceFound and onPause reset it to 0.
   */
  private int currentIndex = 0;
  /**
   * Queue of accepted devices waiting to be drawn on the radar, in discovery order.
   */
  private ArrayList<DeviceBean> deviceList = new ArrayList<>();
  /**
   * Every address reported since the last startSearch, accepted or not, keyed by MAC so each
   * device is evaluated once per scan.
   */
  private Map<String, BluetoothDevice> foundDevices = new HashMap<>();
  CommonDialog alertDialog;
  /**
   * Bean that handler messages 5 and 6 pass to startKeyPairing.
   */
  private DeviceBean selectedDevice = null;
  /**
   * Device that handler message 3 passes to createBond.
   */
  private BluetoothDevice bondingDevice = null;
  /**
   * The handler routes its messages back to handleMessage on this fragment; onDestroy removes
   * pending messages and then drops it.
   */
  public SearchDeviceFragment(){
    mHandler = new WeakHandler(this);

  }
  Boolean locationPromptShown = false;

  private TerminusBluetoothScanner.ScanCallback2 scanCallback = new BluetoothScanListener(this);

  private BroadcastReceiver bondStateReceiver = new BondStateReceiver(this);

  /**
   * Listens for bond-state broadcasts; called once from onActivityCreated and matched by
   * unregisterReceiver in onDestroy.
   */
  private void registerBondReceiver() {
    IntentFilter intent = new IntentFilter();
    intent.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
    getContext().registerReceiver(bondStateReceiver, intent);
  }

  /**
   * Opens this fragment inside CommonFragmentActivity, titled with the search string.
   */
  public static void start(Context context) {
    Intent intent = CommonFragmentActivity.createIntent(context,
        context.getString(R.string.serch_bluetooth),
        null,
        SearchDeviceFragment.class);
    context.startActivity(intent);
  }

  /**
   * 收到带钥匙的结果后返回。
   */
  private void onKeyBound(KeyOperationResult data) {
    if (data.key != null) {
      getActivity().onBackPressed();
    }
  }

  /**
   * 取消倒计时
   */
  private void cancelCountdown() {
    // Nulling the field turns later calls into no-ops, so both the tick handler and onDestroyView
    // can call this without unsubscribing twice.
    if (countdownSubscription != null) {
      countdownSubscription.unsubscribe();
      countdownSubscription = null;
    }
  }

  /**
   * 检查是否开启定位服务。
   */
  private void checkLocationService() {
    // The check uses >=, so devices on API 23 and newer get the location-service prompt.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationProvider.getInstance()
        .isLocationEnabled(getContext())) {
      CommonDialog dialog = new CommonDialog(getContext());
      dialog.setTitle(R.string.gps_enable_hint);
      // The OK button opens the location settings screen; if no activity handles that action, it
      // falls back to the general settings screen and ignores any further failure.
      dialog.setOkButtonDismissing(0, v -> {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
          intent.setAction(Settings.ACTION_SETTINGS);
          try {
            getContext().startActivity(intent);
          } catch (Exception ex) {
          }
        }
      });

      dialog.setCancelButton(0, null);
      dialog.show();
    }
  }

  /**
   * 开始搜索。
   */
  protected void startSearch() {
    if (paused) {
      return;
    }

    //正在配对不扫描设备。
    if (pairing) {
      return;
    }

    //正在扫描时不重复扫描。
    if (bluetoothScanner != null && bluetoothScanner.isScanning()) {
      return;
    }

    // Clearing the address map before scanning lets devices seen in an earlier scan be reported
    // and evaluated again. The guards above run in order (pause, pairing, running scan), and any
    // one of them makes the call a no-op.
    foundDevices.clear();
    bluetoothScanner.startScan(scanCallback);
    deviceList.clear();
  }

  protected void initViews(View view) {
    mSearchRadar = (SearchKeyRadarView) view.findViewById(R.id.searchRadar);
    avatarImage = (ImageView) view.findViewById(R.id.iv_avator_img);
    radarLayout = (RelativeLayout) view.findViewById(R.id.fl_key_layout);
    mSearchRadar.setFatherLayout(radarLayout);
    mRefreshView = (FixedLayout) view.findViewById(R.id.iv_sweep);
    // Tapping the avatar restarts the scan, or only shows a wait message while a scan is still
    // running.
    avatarImage.setOnClickListener(v -> {
      if (bluetoothScanner != null && bluetoothScanner.isScanning()) {
        ToastUtil.show(getString(R.string.please_wait_while_searching_for_the_device), getActivity());
      } else {
        startSearch();
      }
    });
    // Runs 50 ms later, because a view's getHeight is 0 before its first layout. The sweep view is
    // scaled to cover the radar's largest circle plus 6 px; for example, a radius of 100 and a
    // height of 50 give (200 + 6) / 50 = 4.12.
    mSearchRadar.postDelayed(() -> {
      mSearchRadar.updateCenter();
      int radius = mSearchRadar.getMaxCircleRadius();
      mRefreshView.getWidth();
      float scale = (radius * 2 + 6) / (float) mRefreshView.getHeight();
      mRefreshView.setScaleX(scale);
      mRefreshView.setScaleY(scale);
    }, 50);
    tv_more_search = (TextView) view.findViewById(R.id.tv_more_search);
    // Emits 0, 1, 2, ... once per second; when the value reaches timeoutSeconds, the hint is
    // hidden and the subscription is cancelled, so no later ticks are handled.
    countdownSubscription = executeUITask(Observable.interval(0, 1, TimeUnit.SECONDS), data -> {
      if (data == timeoutSeconds) {
        tv_more_search.setVisibility(View.GONE);
        cancelCountdown();
      }
    }, throwable -> {

    });
    loadingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.radar_sweep_loading);
    view.findViewById(R.id.tv_back).setOnClickListener(v -> {
      getActivity().finish();
    });
    view.findViewById(R.id.tv_device_list).setOnClickListener(v->{
      SearchDeviceListFragment.startAddDevice(SearchDeviceFragment.this);
    });

    //头像url
    String avator = "";
    // Logged-in users load their own avatar URL, or the string "image" when no current user is
    // available; logged-out users always load "image". Both paths use the default avatar as
    // placeholder and apply AvatarTransformation.
    if(SessionHelper.isLoggedIn(getActivity())){
      avator = (SessionHelper.getCurrentUser(getActivity()) != null) ? SessionHelper.getCurrentUser(getActivity()).getAvatar():"image";
      DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(getActivity()).load(avator);
      drawableRequestBuilder.placeholder(R.drawable.search_default_avator);
      drawableRequestBuilder.transform(new AvatarTransformation(getActivity()));
      drawableRequestBuilder.into(avatarImage);
    }else{
      DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(getActivity()).load("image");
      drawableRequestBuilder.placeholder(R.drawable.search_default_avator);
      drawableRequestBuilder.transform(new AvatarTransformation(getActivity()));
      drawableRequestBuilder.into(avatarImage);
    }

    // Registers for end-of-add callbacks so that onAddEnd can feed the next queued device.
    mSearchRadar.setDeviceAddEndListener(this);
  }

  @Override
  public void handleMessage(Message msg) {
    // Ignores messages that arrive after the fragment is detached or while its activity is
    // finishing.
    if (getContext() == null || getActivity().isFinishing()) {
      return;
    }
    // Message 0 starts a scan, 3 starts bonding with bondingDevice, 5 and 6 close the progress
    // dialog and start key pairing with selectedDevice, and 4 reports a pairing failure and
    // resumes scanning.
    switch (msg.what) {
      case 0:
        startSearch();
        break;
      case 3:
        createBond(bondingDevice);
        break;
      case 5:
      case 6:
        dismissProgress();
        startKeyPairing(selectedDevice);
        break;
      case 4:
        dismissProgress();
        ToastUtil.show(getString(R.string.pairing_failed), getActivity());
        // Both flags are cleared before startSearch, because either one would make it return
        // without scanning.
        pairing = false;
        paused = false;
        startSearch();
        break;
    }
  }

  /**
   * Called by the radar when it finishes adding a device, and draws the next queued bean. With A,
   * B and C queued and A shown at index 0, successive calls show B (1), then C (2), and the call
   * that reaches 3 adds nothing.
   */
  @Override public void onAddEnd() {
    if(paused){
      return;
    }
    currentIndex ++;
    try {
      if(deviceList.size()>currentIndex){
        DeviceBean deviceBean = deviceList.get(currentIndex);
        mSearchRadar.addDevice(deviceBean);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    // startSearch dereferences this scanner, so scans can only begin once it is set here.
    bluetoothScanner = TerminusBluetoothScanner.getInstance();
    registerBondReceiver();

    //检查参数中是否带有mac地址
    Bundle arguments = getArguments();
    // The optional extra_data argument is a URI whose mac query parameter names a device to open
    // directly, skipping the radar.
    String intentData = arguments.getString("extra_data");
    if (!TextUtils.isEmpty(intentData)) {
      Uri data = Uri.parse(intentData);
      String mac = data.getQueryParameter("mac");
      data.getQueryParameter("name");
      if (bluetoothScanner != null && bluetoothScanner.getAdapter() != null) {
        // Builds a DeviceBean with RSSI 0 and a flag saying whether a key for this MAC is already
        // stored, then stops the radar and opens the found-device screen with it.
        executeUITask(() -> {
          BluetoothDevice device = bluetoothScanner.getAdapter().getRemoteDevice(mac);
          boolean isExist = LockDatabase.getInstance()
              .getTerminusKeyByMac(device.getAddress()) != null;
          return new DeviceBean(device, 0, isExist);
        }, bean -> {
          mSearchRadar.stopSearch();
          KeyDeviceFoundFragment.start(getActivity(), bean,false);
        }, null);
      }
    }
  }


  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any OK result from a screen this fragment started, such as the device list opened with
    // request code 101, finishes the host activity with RESULT_OK so the outcome reaches its
    // caller.
    if (resultCode == Activity.RESULT_OK) {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // Requests fine location permission with request code 101 each time the view is created.
    PermissionUtils.requestPermission(SearchDeviceFragment.this, 101,Manifest.permission.ACCESS_FINE_LOCATION);
    return inflater.inflate(R.layout.fragment_search_device, null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mSearchRadar != null) {
      mSearchRadar.destory();
      mSearchRadar = null;
    }
    foundDevices.clear();
    deviceList.clear();
    // Removes every message code that handleMessage handles before the handler reference is
    // dropped.
    mHandler.removeMessages(3);
    mHandler.removeMessages(0);
    mHandler.removeMessages(4);
    mHandler.removeMessages(6);
    mHandler.removeMessages(5);

    mSearchRadar = null;
    mHandler = null;
    loadingAnimation = null;
    mRefreshView = null;
    tv_more_search = null;
    avatarImage = null;
    radarLayout = null;
    scanCallback = null;
    bluetoothScanner = null;
    // Unregisters the receiver that onActivityCreated registered.
    getContext().unregisterReceiver(bondStateReceiver);
  }

  @Override
  public void onDestroyView() {
    cancelCountdown();

    super.onDestroyView();
  }

  @Override
  public void onPause() {
    // The paused flag is set first so scan and radar callbacks that arrive during teardown are
    // ignored; stopSearch also clears pairing, and the radar queue is emptied and its index reset.
    paused = true;
    stopSearch();
    dismissProgress();
    deviceList.clear();
    currentIndex = 0;
    super.onPause();
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> perms) {
    CommonDialog.showSettingsDialog(getActivity(),"请开启定位相关的权限，否则无法使用设备配对功能");

  }

  @Override
  public void onResume() {
    super.onResume();
    paused = false;

    //开始搜索。
    if (!pairing){
      // A scan is scheduled through message 0 after 100 ms instead of started here. Because
      // onPause clears pairing through stopSearch, a scan is skipped only if pairing was set again
      // while paused.
      mHandler.sendEmptyMessageDelayed(0, 100);
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    MiscUtils.setStatusBarTransparent(getActivity());
    initViews(view);

    // Closes this screen when a KeyOperationResult carrying a key is posted.
    subscribeEvent(KeyOperationResult.class,
        SearchDeviceFragment.this::onKeyBound);

    // The location-service prompt is checked after the views are built, each time the view is
    // created.
    checkLocationService();
  }

  /**
   * 停止搜索，清除动画
   */
  protected void stopSearch() {
    // The radar branch is skipped when mSearchRadar is null, as after onDestroy or in the list
    // subclass, which never binds it. Shake is re-enabled after every stop.
    if (mSearchRadar != null) {
      mSearchRadar.stopSearch();
      mRefreshView.clearAnimation();
      mRefreshView.setVisibility(View.GONE);
    }
    if (bluetoothScanner != null && bluetoothScanner.isScanning()) {
      bluetoothScanner.stopScan();
    }
    // Clearing pairing here means every stop, including the one in onPause, ends the pairing
    // state; createBond sets it again after calling this.
    pairing = false;

    //恢复摇一摇。
    ShakeManager.getInstance(getContext()).setShakeEnabled(true);
  }

  public void startKeyPairing(DeviceBean deviceBean) {
    // Blocks startSearch until stopSearch or message 4 clears the flag.
    pairing = true;
    KeyPairFragment.startPairForResult(this, deviceBean);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Terminus devices found handler.
  ///////////////////////////////////////////////////////////////////////////

  /**
   * 检测到设备之后，如果设备适用，保存起来并展示。
   */
  protected void onDeviceFound(BluetoothDevice device, int rssi) {
    if (paused) {
      return;
    }

    //添加设备后不添加。
    if (foundDevices.containsKey(device.getAddress())) {
      return;
    }

    //Add a device to interface.
    foundDevices.put(device.getAddress(), device);
    // The address is recorded before the acceptability check, so rejected devices are also skipped
    // for the rest of this scan. The check runs as the task's work step, its result reaches the
    // second lambda, and errors are ignored.
    executeUITask(() -> {
          return isDeviceAcceptable(device);
        },
        success -> {
          if (success) {
            // The bean stores the absolute RSSI, so -70 dBm becomes 70.
            int abs = Math.abs(rssi);
            boolean isExist = LockDatabase.getInstance().getTerminusKeyByMac(device.getAddress()) != null;
            DeviceBean bean = new DeviceBean(device, abs, isExist);
            // When the radar is idle, the queue restarts with this bean and it is drawn at once;
            // otherwise it waits in deviceList until onAddEnd reaches it.
            if(!mSearchRadar.isSearching()){
              currentIndex = 0;
              deviceList.clear();
              deviceList.add(bean);
              mSearchRadar.addDevice(bean);
            }else{
              deviceList.add(bean);
            }
          }
        }, e1 -> {
        });
  }

  /**
   * 与设备配对。
   */
  public void createBond(final BluetoothDevice device) {
    // Scanning stops first because stopSearch clears pairing; pairing is then set again below,
    // which blocks startSearch while bonding runs.
    stopSearch();
    dismissProgress();
    String bluetoothName = device.getName();
    // The progress text uses the Bluetooth name, or the MAC address when the name is empty.
    showProgress(
        getString(R.string.firmware_btn_connecting) + ":" + (TextUtils.isEmpty(bluetoothName) ? device.getAddress() : bluetoothName));

    pairing = true;
    try {
      Method createBondMethod = null;
      try {
        // createBond is looked up and invoked by reflection; the three reflection exceptions are
        // only printed, leaving pairing set and the progress dialog shown.
        createBondMethod = BluetoothDevice.class.getMethod("createBond");
      } catch (NoSuchMethodException ee) {
        ee.printStackTrace();
      }
      createBondMethod.invoke(device);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * 设备是否适用：判断蓝牙名称和地址。
   */
  protected boolean isDeviceAcceptable(BluetoothDevice device) {
    // A device is accepted only if its name passes isStandardDevice and its address has a known
    // MAC prefix; the name check runs first.
    if (!Utils.isStandardDevice(device.getName())) {
      return false;
    }
    return Utils.isKnownMacPrefix(getContext(), device.getAddress());
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> perms) {

  }

}
