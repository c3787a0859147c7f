/*
 * Hosts the three-tab home screen (pass, service, me) and routes incoming intents, activity
 * results, event-bus events and handler messages into door opening, login, announcement and update
 * flows. onCreate subscribes to events, handles the launch intent with isNewIntent false, and
 * posts message 1000; 600 ms later that becomes 1001, which syncs logs, checks the server clock
 * and runs the daily update check. Door requests from intents, password-verification results
 * (502/503) and the delayed message 1003 all end in handleOpenDoor or openDoorFromKeys. These pass
 * a key, or null when several keys exist, to the PassMainFragment found at page 0. Shared state
 * includes the static announceFlag/announcePending pair, the static lastOpenKey kept from a
 * successful open until the next location event, and the doorOpenPending and exitPending flags.
 */
package com.dorsario.lock.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import app.rx.AppSchedulers;
import app.rx.RxFactory;
import app.event.EventBus;
import core.common.base.event.OpenDoorResultEvent;
import app.tracking.StatsReporter;
import app.util.AppLogger;
import app.shared.base.util.AppUtils;
import com.dorsario.lock.service.util.DateUtils;
import com.dorsario.lock.nfclibrary.utils.Logger;
import com.dorsario.lock.library.util.NetworkUtils;
import app.lib.core.handler.WeakHandler;
import app.dialog.CommonDialog;
import chat.redpacket.ClickGuard;
import app.ui.helper.PermissionUtils;
import app.common.ui.toast.ToastUtil;
import device.settings.LsDeviceManager;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.dnake.v700.talk;
import com.dorsario.baselib.location.LocationEvent;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.qrcode.QrcodeScannerActivity;
import com.dorsario.component.tab.TabFragmentActivity;
import com.dorsario.component.tab.TabInfo;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.SmoTokenSavedEvent;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.activities.RedPacketActivity;
import com.dorsario.lock.ad.AdManager;
import com.dorsario.lock.bean.GetSmTokenBean;
import com.dorsario.lock.bean.VersionUpdateBean;
import com.dorsario.lock.bracelet.event.ReportLogManager;
import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.community.coupon.CouponReceiveDialog;
import com.dorsario.lock.community.event.CommunityEvent;
import com.dorsario.lock.community.property.bean.CouponBean;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.event.DismissPopupEvent;
import com.dorsario.lock.event.EventTypeC;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.guide.KeyGuideDialog;
import com.dorsario.lock.jpush.PushExtras;
import com.dorsario.lock.jpush.TerminusKeyReceiver;
import com.dorsario.lock.key.KeyApplyFragment;
import com.dorsario.lock.key.KeyApplyMainFragment;
import com.dorsario.lock.key.KeyListDialogFragment;
import com.dorsario.lock.key.TerminusBluetoothScanner;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.event.KeyHolder;
import com.dorsario.lock.key.event.StringListState;
import com.dorsario.lock.key.opendoor.OpenDoorPermissions;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.LoginFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.events.BatchEvent;
import com.dorsario.lock.message.fragments.AnnounceBoardFragment;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.pass.PassMainFragment;
import com.dorsario.lock.pass.QrPassFragment;
import com.dorsario.lock.pass.domain.WraperKey;
import com.dorsario.lock.service.HomeServiceFragment;
import com.dorsario.lock.setting.securitysetting.gesture.fragment.VerificationGesturePasswordFragment;
import com.dorsario.lock.setting.securitysetting.number.fragment.VerificationNumberPasswordFragment;
import com.dorsario.lock.shake.ShakeEvent;
import com.dorsario.lock.shake.ShakeManager;
import com.dorsario.lock.shake.notify.NotificationHelper;
import com.dorsario.lock.user.fragment.MeFragment;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.LogUtil;
import com.dorsario.lock.util2.MessageHelper;
import com.dorsario.lock.util2.MiscUtils;
import com.dorsario.lock.util2.NfcHelper;
import com.dorsario.lock.video.QuickOpenEvent;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 主Activity
 */
public class MainActivity extends TabFragmentActivity implements WeakHandler.HandlerCallback, EasyPermissions.PermissionCallbacks {

    /**
     * Called by notifyListener on each ShakeEvent. Only one listener is held, and a later
     * setReloadListener call replaces the earlier one.
     */
    public interface ReloadListener {
        void onReload();
    }

    /**
     * Called from onActivityResult when REQUEST_CODE_ANNOUNCE_DIALOG returns with either OK or
     * cancel. onBatchEvent installs one that clears itself and then shows the announcement board.
     */
    public interface AnnounceCallback {
        void onAnnounceDismissed();
    }

    /**
     * Read once at class load; it only gates the startup-time log in message 1000.
     */
    private static final boolean DEBUG = Logger.isDebug();
    /**
     * Static, so it is shared by every instance. While true, onBatchEvent defers the board until
     * the announcement callback fires instead of showing it at once.
     */
    public static boolean announceFlag = true;
    /**
     * Set to true when onBatchEvent defers the board. showAnnounceBoard resets it to false while
     * announceFlag is true.
     */
    public static boolean announcePending = false;

    private ReloadListener mListener;
    private Handler mHandler;
    /**
     * Taken before super.onCreate, so the startup time logged in message 1000 also covers the base
     * class's setup.
     */
    private long mStartTime;
    private Subscription subscription;
    private final int retryCount = 3;
    /**
     * Items from the latest BatchEvent, replaced on each batch unless a board is already showing.
     */
    private List<Object> messageList;
    private PopupWindow keyListPopup;
    /**
     * True during the 2.5 s window after the first back press; message 1002 clears it.
     */
    private boolean exitPending;
    /**
     * The exit prompt toast, cancelled on the confirming back press or when a forced update is
     * dismissed.
     */
    private Toast exitToast = null;
    private PopupWindow scanPopup;
    /**
     * This and the three date fields below are filled once when the activity object is built, so
     * they hold the creation day, not the current day.
     */
    private Calendar calendar = Calendar.getInstance();
    private int mYear = calendar.get(Calendar.YEAR);
    private int mMonth = calendar.get(Calendar.MONTH);
    private int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    private byte maxRetries = 6;
    /**
     * Created in onCreate. onStart, onStop and results for REQUEST_CODE_JPUSH_INTENT are forwarded
     * to it, so it must exist before onStart runs.
     */
    private JPluginPlatformInterface pluginInterface;
    /**
     * Set when the login screen (request 504) returns successfully. While it is set, onResume
     * skips updateNfcState. tryOpenDoorOnResume consumes it once, reached through updateNfcState
     * or the offline session-event branch.
     */
    private boolean doorOpenPending;
    private boolean resumeFlag;
    private boolean nfcCheckPending;
    private boolean loggedInFlag;
    /**
     * Static key from the most recent successful open. It waits here until the next LocationEvent
     * writes its open log with coordinates.
     */
    private static KeyBean lastOpenKey;
    private AnnounceCallback announceCallback;


    /**
     * 刷新数据
     */
    private void refreshIfOnline(Context context) {
        // Called only from message 1001, which onCreate schedules once. Without a network the log
        // sync, clock check and update check are all skipped for this start.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        ReportLogManager.getInstance(getApplicationContext()).startSync();
        syncServerTime(context);
        checkAppUpdate();
    }

    /**
     * 同步服务器时间
     *
     * @param context
     */
    private void syncServerTime(final Context context) {
        // The message sync only runs with a session. Its reply both dispatches pending push
        // messages and serves as the clock reference.
        if (SessionHelper.isLoggedIn(context)) {
            sendRequest(ApiClient.getInstance().getManageBillApi().syncMessages("111"),
                    (ArrayList<PushExtras> serverPushList) -> {
                        dispatchPushMessages(context, serverPushList);
                        // Compares the time from ApiResponse with the device clock. For example, a
                        // reported time 2 hours ahead gives deltaTime 7200000, above the 3600000
                        // ms (one hour) limit, so the user is warned to set the correct time
                        // because unlocking can fail otherwise.
                        long deltaTime = ApiResponse.currentTimeMillis() - System.currentTimeMillis();
                        if (Math.abs(deltaTime) > 3600000) {
                            ToastUtil.show("手机时间异常，请调整正确的时间，避免开锁失败", MainActivity.this);
                        }
                        LogUtil.d("MainActivity", "deltaTime = " + deltaTime);
                    },
                    (Throwable throwable) -> {
                    });
        }
    }

    /**
     * 发起定位请求
     */
    private void requestLocation() {
        // The location fix is not returned here; it arrives later as a LocationEvent, which
        // saveKeyLocation consumes.
        LocationProvider.getInstance().requestLocation(1);
    }

    /**
     * Handles an intent in a fixed order: login requests return early; a login-success intent may
     * be rewritten to open_door; then come door opening, tab switching and QR pass; last is either
     * an action code or a URI. isNewIntent is false for the launch intent from onCreate and true
     * from onNewIntent. It changes both the password-check decision and the door-open delay. The
     * checks are not exclusive, so one intent can trigger several branches.
     */
    private void handleIntent(Intent intent, boolean isNewIntent) {
        if (intent == null) {
            return;
        }

        // 要求重新登录
        if ("action.login".equals(intent.getAction())) {
            // Request 504 is the login screen. A successful return sets doorOpenPending in
            // onActivityResult.
            LoginFragment.startActivityForResultWithBundle(this, 504, intent.getExtras());
            return;
        }

        if ("action.login.success".equals(intent.getAction())) {
            loggedInFlag = true;
            final String tarTag = "android:switcher:" + mPager.getId() + ":0";
            Bundle requestBundle = intent.getBundleExtra("extra.request.bundle");
            if (requestBundle != null) {
                // Any one of the notify, shake or one-key extras in the forwarded request bundle
                // turns this intent into open_door, so the door block below runs in the same call.
                if (!TextUtils.isEmpty(requestBundle.getString("extra.notify")) || !TextUtils.isEmpty(requestBundle.getString("extra.shake")) || !TextUtils.isEmpty(requestBundle.getString("extra.one_key"))) {

                    intent.setAction("open_door");
                }

            }
        }

        if ("open_door".equals(intent.getAction())) {
            // 有手势密码或者数字密码先验证密码
            boolean hasGesturePwd = !TextUtils.isEmpty(AppPreferences.getGesturePwd(this));
            boolean hasNumberPwd = !TextUtils.isEmpty(AppPreferences.getNumberPwd(this));

            if (!hasGesturePwd && !hasNumberPwd) {
                handleOpenDoor(intent, isNewIntent);
            } else {
                long lastBackgroundTime = TerminusApplication.getInstance().getLastBackgroundTime();
                // Verification is required when the launch intent is handled (isNewIntent false)
                // or when the app was in the background too long. For a new intent, a recorded
                // time of 0 skips the check. A positive time requires verification after more than
                // 30000 ms: 45 s away asks for the password, 10 s away opens directly. A negative
                // value also requires it.
                if ((lastBackgroundTime != 0 && (lastBackgroundTime <= 0 || System.currentTimeMillis() - lastBackgroundTime > 30000)) || !isNewIntent) {
                    Bundle extras = new Bundle();
                    // The whole intent is stored under extra.actions. onActivityResult later
                    // passes the result data of 502/503 to handleOpenDoor.
                    extras.putParcelable("extra.actions", intent);
                    // When both passwords are set, the gesture check takes priority.
                    if (hasGesturePwd) {
                        VerificationGesturePasswordFragment.startForResult(this, extras, 502);
                        AppPreferences.setQuick(this, true);
                    } else if (hasNumberPwd) {
                        VerificationNumberPasswordFragment.startForResult(this, extras, 503);
                        AppPreferences.setQuick(this, true);
                    }
                    TerminusApplication.getInstance().setVerifyDisabled(true);
                } else {
                    // Within the 30 s window the door opens without verification, and the recorded
                    // background time is then cleared.
                    handleOpenDoor(intent, isNewIntent);
                    TerminusApplication.getInstance().clearLastBackgroundTime();
                }
            }
        }

        // 切换Tab
        if (intent.hasExtra("extra.change_tab")) {
            // A tab index the indicator reports as disabled leaves the current page unchanged.
            int tabCategory = intent.getIntExtra("extra.change_tab", 1);
            if (((MainTabIndicator) mIndicator).isTabEnabled(tabCategory)) {
                mPager.setCurrentItem(tabCategory, false);
            }
            if (intent.hasExtra("red_package_url")) {
                // The same intent, with all its extras, is re-targeted at RedPacketActivity and
                // started.
                intent.setClass(this, RedPacketActivity.class);
                startActivity(intent);
            }
        }

        // 二维码通行
        if ("open_door_qr_pass".equals(intent.getAction())) {
            // Without a session, login opens under REQUEST_CODE_QR_PASS, so its OK result is
            // processed by the QR branch of onActivityResult.
            if (SessionHelper.isLoggedIn(this)) {
                QrPassFragment.start(this);
            } else {
                LoginFragment.startActivityForResult(this, REQUEST_CODE_QR_PASS);
            }
        }

        // Action入口
        if (intent.hasExtra("extra.action")) {
            // -1 is used when the extra cannot be read as an int; handleActionCode ignores every
            // code except 2 and 3.
            int actionId = intent.getIntExtra("extra.action", -1);
            handleActionCode(actionId, intent);

        } else {
            // Uri入口
            Uri uri = intent.getData();
            // An intent with neither an action code nor a data URI ends here.
            if (uri == null) {
                return;
            }
            LauncherActivity.handleUri(uri, (Bundle) intent.getParcelableExtra("params"), intent, this);
        }
    }

    public AnnounceCallback getAnnounceCallback() {
        return announceCallback;
    }


    public List<Object> getMessageList() {
        return messageList;
    }

    public void updateTabBadge(int tabIndex, int num) {
        mIndicator.setTipsCount(tabIndex, num);
    }

    public void showKeyListDialog() {
        // The stats event below is reported on each call, whether or not a new dialog appears.
        KeyListDialogFragment.showIfNotShown(getSupportFragmentManager());
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Pass", "钥匙列表");
    }

    /**
     * Door opening is handed to the fragment at page 0. Nothing happens if that page is missing or
     * is not a PassMainFragment. A null key is passed through unchanged.
     */
    private void passKeyToFragment(WraperKey key) {
        Fragment fragment = getFragment(0);
        if (fragment != null && fragment instanceof PassMainFragment) {
            PassMainFragment passFragment = (PassMainFragment) fragment;
            if (passFragment != null) {
                passFragment.openDoor(key);
            }
        }
    }

    public void startQrScan() {
        // Shares REQUEST_CODE_QR_PASS with the QR-pass login, so the scanner's text is parsed and
        // routed by URI in onActivityResult.
        startActivityForResult(new Intent(this, QrcodeScannerActivity.class), REQUEST_CODE_QR_PASS);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Pass", "扫一扫");
    }


    public int getCurrentItem() {
        // Returns 0 before the pager exists, the same index as the default pass tab.
        if (mPager == null) {
            return 0;
        }

        return mPager.getCurrentItem();
    }

    public void updateUserBadge(int num) {
        // Index 2 is the third tab added in getDefaultTabIndex, the Me tab.
        updateTabBadge(2, num);
    }

    public void setAnnounceCallback(AnnounceCallback announceCallback) {
        this.announceCallback = announceCallback;
    }

    /**
     * 检测是否需要更新APP版本
     */
    private void checkAppUpdate() {
        // 一天检测一次，与上次检测不在同一天时才开始检测更新
        long lastTime = AppPreferences.getUpdateTime(getApplicationContext());
        // At most one check per calendar day once a stamp is written, but the stamp is written
        // only when the user picks the cancel button. For example, a stamp from yesterday 23:00
        // and now 08:00 today allows a check, while a stamp from earlier today skips the request.
        long currentTime = System.currentTimeMillis();
        if (!DateUtils.isSameDay(lastTime, currentTime)) {
            sendRequest(ApiClient.getInstance().getLifePayApi().checkVersion(""),
                    (VersionUpdateBean versionUpdateBean) -> {
                        // No dialog appears unless the server reports an update.
                        if (versionUpdateBean.isUpdate) {
                            // Records the offered version and clears the companion flag, then
                            // posts EventTypeC.
                            AppPreferences.setUpdate(getApplication(), versionUpdateBean.currentVersion);
                            AppPreferences.setUpdates(getApplication(), false);

                            EventBus.getDefault().post(new EventTypeC());

                            final CommonDialog commonDialog = new CommonDialog(MainActivity.this);
                            commonDialog.setTitle(getString(R.string.discover_new_version));
                            commonDialog.setMessage(versionUpdateBean.description);
                            commonDialog.getMessageView().setGravity(Gravity.LEFT);
                            // Outside touches cannot close it. For forced updates this matters,
                            // because any dismissal exits the app.
                            commonDialog.setCanceledOnTouchOutside(false);

                            commonDialog.setOkButtonDismissing(R.string.version_update_now, (View v) -> {
                                // Uses downloadAddress, or htmlAddress when that is empty. If no
                                // viewer can be started, the exception is only printed.
                                Uri address = !TextUtils.isEmpty(versionUpdateBean.downloadAddress) ? Uri.parse(versionUpdateBean.downloadAddress) : Uri.parse(versionUpdateBean.htmlAddress);
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, address));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            });

                            // updateCode "3" marks a mandatory update: there is no cancel button,
                            // and any dismissal of the dialog cancels the exit toast, flags app
                            // exit and finishes the activity.
                            if (TextUtils.equals(versionUpdateBean.updateCode, "3")) {
                                // 强制更新
                                commonDialog.setCancelButtonVisible(false);
                                commonDialog.setOnDismissListener((DialogInterface dialog) -> {
                                    if (exitToast != null) {
                                        exitToast.cancel();
                                        exitToast = null;
                                    }
                                    AppUtils.setExitApp(true);
                                    finish();
                                });
                            } else {
                                // 今天不再提示
                                commonDialog.setCancelButton(R.string.version_update_cancel, v -> {
                                    // Only this path writes the daily stamp, so the next check
                                    // waits for another calendar day.
                                    AppPreferences.setUpdateTime(getApplicationContext(), System.currentTimeMillis());
                                });
                            }
                            commonDialog.show();
                        }
                    },
                    error -> {
                    });
        }
    }

    /**
     * Returns null when no board is attached. onBackPressed and onBatchEvent use it to detect an
     * open board.
     */
    private AnnounceBoardFragment findAnnounceBoard() {
        FragmentManager fm = getSupportFragmentManager();
        return (AnnounceBoardFragment) fm.findFragmentByTag("AnnounceBoard");
    }

    /**
     * 展示公告板
     */
    private void showAnnounceBoard() {
        // The board is only added with a session, but the flag bookkeeping below runs either way.
        // commitAllowingStateLoss lets this run from event callbacks after state has been saved;
        // if the activity is later restored, the change can be lost.
        if (SessionHelper.isLoggedIn(this)) {

            FragmentManager fm = getSupportFragmentManager();
            AnnounceBoardFragment announceFragment = new AnnounceBoardFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.root_container, announceFragment, "AnnounceBoard");
            ft.commitAllowingStateLoss();
        }
        // With announceFlag true this only clears announcePending. With it false it sets
        // announceFlag back to true, so the next batch is deferred again.
        if (MainActivity.announceFlag)
            MainActivity.announcePending = false;
        else
            MainActivity.announceFlag = !MainActivity.announceFlag;
    }

    public void removeSesameFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Called from dismissPopup; if no fragment has that tag, nothing is committed.
        Fragment userFragment = fragmentManager.findFragmentByTag("UserSesameHouseFragment");
        if (userFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(userFragment);
            transaction.commitAllowingStateLoss();
        }
    }


    public void dismissScanPopup() {
        // A popup that was never created or is already hidden is left alone.
        if (scanPopup != null && scanPopup.isShowing())
            scanPopup.dismiss();
    }

    @Override
    protected int getDefaultTabIndex(ArrayList<TabInfo> tabInfos) {
        // The returned 0 makes the first tab, the pass page, the starting page.
        tabInfos.add(new TabInfo(0, getString(R.string.pass_tab_title), R.drawable.indicator_pass, PassMainFragment.class));
        tabInfos.add(new TabInfo(1, getString(R.string.service_tab_title), R.drawable.indicator_service, HomeServiceFragment.class));
        tabInfos.add(new TabInfo(3, getString(R.string.me_tab_title), R.drawable.indicator_mine, MeFragment.class));
        return 0;
    }

    @Override
    protected int getMainViewResId() {
        return R.layout.activity_main;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Other result codes only reach the
        // log line at the end.
        if (resultCode == -1) {
            switch (requestCode) {
                case 100:
                    // Jumps to page 2 without animation.
                    mPager.setCurrentItem(2, false);
                    break;

                case REQUEST_CODE_ANNOUNCE_DIALOG:
                    // The announcement dialog is handled the same way for OK and cancel, so a
                    // deferred board still appears however the dialog closes.
                    if (announceCallback != null) {
                        announceCallback.onAnnounceDismissed();
                    }
                    break;

                case 256:
                    int position = data.getIntExtra("cur_position", 0);
                    break;

                case REQUEST_CODE_JPUSH_INTENT:
                    // Forwarded so the push plugin can complete its own result handling.
                    pluginInterface.onActivityResult(this, requestCode, resultCode, data);
                    break;

                // 申请钥匙回来后，跳转到钥匙申请界面
                case REQUEST_CODE_APPLY_KEY: {
                    // After an OK return from key application, the key apply screen opens.
                    KeyApplyFragment.start(this);
                    break;
                }

                // 扫码结果
                case REQUEST_CODE_QR_PASS: {
                    // Both scanner results and QR-pass login results arrive here. An empty string
                    // or a URI without a scheme returns early, which also skips the result log
                    // below.
                    String result = data.getStringExtra("qrcode_result");
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    Uri uri = Uri.parse(result);
                    if (TextUtils.isEmpty(uri.getScheme())) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.qrcode_result", result);
                    // The raw text travels in extra.qrcode_result together with this activity's
                    // current intent.
                    LauncherActivity.handleUri(uri, bundle, getIntent(), this);
                    break;
                }

                case 502:
                case 503:
                    // Without result data the door request is dropped. Otherwise it is handled as
                    // a new intent, so a stored key opens at once instead of after the 400 ms
                    // launch delay.
                    if (data == null) {
                        return;
                    }
                    handleOpenDoor(data, true);
                    break;

                case 504:
                    // Login success only marks doorOpenPending; the Bluetooth warning comes later
                    // through tryOpenDoorOnResume.
                    if ("action.login.success".equals(data.getAction())) {
                        loggedInFlag = true;
                        doorOpenPending = true;
                    }
                    break;

                default:
                    break;
            }

        } else if (resultCode == 0) {
            switch (requestCode) {
                case REQUEST_CODE_ANNOUNCE_DIALOG:
                    if (announceCallback != null) {
                        announceCallback.onAnnounceDismissed();
                    }
                    break;
                case REQUEST_CODE_USER_GUIDE_MOST_ICON:
                    // A cancelled result from each guide screen records that guide as already
                    // seen.
                    AppPreferences.markMostIconGuide(this);
                    break;
                case REQUEST_CODE_USER_GUIDE_SECOND_ICON:
                    AppPreferences.markSecondIconGuide(this);
                    break;
                case REQUEST_CODE_USER_GUIDE_OTHER_ICON:
                    AppPreferences.markOtherIconGuide(this);
                    break;
                default:
                    break;
            }
        }

        LogUtil.d("MainActivity", "onActivityResult : requestCode = " + requestCode + " resultCode = " + resultCode);
    }

    @Override
    public void onBackPressed() {
        // The base class's handleBackPressed goes first, then an open announcement board is
        // closed, and only then does the double-press exit apply.
        if (handleBackPressed()) {
            return;
        }

        AnnounceBoardFragment announceBoardFragment = findAnnounceBoard();
        if (announceBoardFragment != null) {
            // 关闭公告板
            announceBoardFragment.dismissBoard();
            return;
        }

        if (!exitPending) {
            // 设置手机返回键点击标志，在规定时间内再次点击返回键才退出程序
            mHandler.sendEmptyMessageDelayed(1002, 2500);
            exitPending = true;
            exitToast = ToastUtil.show(getString(R.string.exit_app_prompt), this);
        } else {
            if (exitToast != null) {
                exitToast.cancel();
                exitToast = null;
            }
            // This exit flag is reset to false by the next onCreate.
            AppUtils.setExitApp(true);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mStartTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);

        // Clears any exit flag left by an earlier back-press or forced-update exit.
        AppUtils.setExitApp(false);

        TerminusApplication.getInstance().ensureVersionRecorded(this);

        // Must be created here, because onStart forwards to this instance.
        pluginInterface = new JPluginPlatformInterface(getApplicationContext());

        TerminusKeyReceiver.handlePushIntent(this, getIntent());

        // Passing this makes handleMessage the callback for every message sent through mHandler.
        mHandler = new WeakHandler(this);
        mPager.setViewTouchMode(true);
        // Starts the deferred startup chain: message 1000 logs timing, then schedules 1001 to
        // refresh online data.
        mHandler.obtainMessage(1000).sendToTarget();

        subscribeEvent(OpenDoorResultEvent.class, this::onRefreshEvent);

        subscribeEvent(BatchEvent.class, this::onBatchEvent);

        subscribeEvent(ShakeEvent.class, this::onShakeEvent);
        subscribeEvent(CommunityEvent.class, this::onCommunityEvent);
        subscribeEvent(LoginBeanHolder.class, this::onLoginEvent);
        subscribeEvent(StringListState.class, this::onKeyGuideEvent);
        subscribeEvent(QuickOpenEvent.class, this::onQuickOpenEvent);
        // With a network, a session event reconnects the talk service. Offline, and only on page
        // 0, it runs the pending door-open check instead.
        subscribeEvent(UserSessionEventType.class, event -> {

            if (NetworkUtils.isNetworkAvailable(this)) {

                TerminusApplication.getInstance().connectTalk();
            } else {

                if (mPager.getCurrentItem() == 0) {
                    tryOpenDoorOnResume();
                }
            }
        });

        // isNewIntent is false here. A door request in the launch intent therefore always asks for
        // a password if one is set, and opens after a 400 ms delay.
        handleIntent(getIntent(), false);

        // 提示用户打开无障碍服务
        if (!ShakeManager.getInstance(this).isAccessibilityEnabled(getApplicationContext()) && AppPreferences.getCloseDialogTime(getApplicationContext()) < 2 && Build.VERSION.SDK_INT > 21 && AppPreferences.getShakeLevel(getApplicationContext()) != 1) {
            ShakeManager.getInstance(this).showAccessibilityDialog(this, null);
        }

        //如果之前开启了快速开锁，每次启动的时候都要重新显示notification
        if (AppPreferences.isQuick(getApplicationContext())) {
            NotificationHelper.showNotification(getApplicationContext());
        }

        // 监听开门成功事件
        subscription = EventBus.getDefault().observe(KeyHolder.class)
                .observeOn(AppSchedulers.getIoScheduler())
                .subscribe((Action1<KeyHolder>) this::onOpenDoorSuccess);

        subscribeEvent(DismissPopupEvent.class, this::dismissPopup);
        subscribeEvent(DismissScanPopupEvent.class, event -> dismissScanPopup());

        // With a stored access token, a missing SM token is fetched and SmoTokenSavedEvent is
        // posted once it is saved. Without a token, login opens under request 504. onResume makes
        // the same token check.
        if (AppPreferences.hasAccessToken(getApplicationContext())) {
            loggedInFlag = true;
            if (TextUtils.isEmpty(AppPreferences.getSmoToken(getApplication()))){
                sendRequest(ApiClient.getInstance().getLifePayApi().getSmoToken(null), (GetSmTokenBean getSmTokenBean) -> {

                    AppPreferences.setSmoToken(getApplicationContext(), getSmTokenBean.SmToken);
                    EventBus.getDefault().post(new SmoTokenSavedEvent());

                }, e -> ToastUtil.showError(e, getApplicationContext()));
            }
        } else {
            LoginFragment.startActivityForResult(this, 504);
        }
        mPager.addOnPageChangeListener(new MainPageChangeListener(this));

        // Pairs with requestLocation in onOpenDoorSuccess to add coordinates to open logs.
        subscribeEvent(LocationEvent.class, this::saveKeyLocation);


        if (SessionHelper.isLoggedIn(this)) {
            updateIndicatorState();
            PermissionUtils.requestPermission(this, 101, "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the click lock, pending handler messages and the open-success subscription, so
        // no delayed callback touches the destroyed activity.
        ClickGuard.setLocked(false);
        mHandler.removeCallbacksAndMessages(null);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        LsDeviceManager.getInstance().release();
        BraceletManager.getInstance(getApplication()).clear();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // true marks an intent arriving while the activity exists. Key opens are then immediate,
        // and the password check depends on time spent in the background.
        handleIntent(intent, true);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        if (position == 3) {
            dismissScanPopup();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every denied request, whatever its code, gets the same location settings prompt.
        CommonDialog.showSettingsDialog(this, false, "请开启定位相关的权限，否则无法使用附近搜索等相关功能");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Retries the SM token fetch on each resume while a session exists without one. Errors are
        // ignored here, unlike in onCreate.
        if (AppPreferences.hasAccessToken(getApplicationContext()) && TextUtils.isEmpty(AppPreferences.getSmoToken(getApplication()))){
            sendRequest(ApiClient.getInstance().getLifePayApi().getSmoToken(null), (GetSmTokenBean getSmTokenBean) -> {

                AppPreferences.setSmoToken(getApplicationContext(), getSmTokenBean.SmToken);
                EventBus.getDefault().post(new SmoTokenSavedEvent());

            }, e -> {
            });
        }

        // While a post-login open is pending, this refresh is skipped and doorOpenPending stays
        // set.
        if (!doorOpenPending) {

            updateNfcState();
        }
        ShakeManager.getInstance(this).dismissPopup();
        // Bluetooth scanning restarts on each resume on tab 0 when Bluetooth is on.
        if (getCurrentTab() == 0 && TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {
            BluetoothScanner.getInstance(this).startScan();
        }

        // When set, the flag is cleared, and 500 ms later the NFC reader is enabled if the adapter
        // is on.
        if (nfcCheckPending) {
            nfcCheckPending = false;
            NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
            mHandler.postDelayed(() -> {

                if (adapter.isEnabled()) {

                    NfcHelper.enableNfcReader(adapter, this);
                }
            }, 500);
        }
        // After a visit to Bluetooth settings, scanning starts 1 s later if Bluetooth is now on;
        // the flag is not cleared here.
        if (OpenDoorPermissions.bluetoothSettingsOpened) {

            mHandler.postDelayed(() -> {

                if (TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {

                    BluetoothScanner.getInstance(this).startScan();
                }
            }, 1000);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        pluginInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        // Re-enables the keyguard lock on every stop, before the base class stops.
        ShakeManager.getInstance(getApplicationContext()).getKeyguardLock().reenableKeyguard();
        super.onStop();
        pluginInterface.onStop(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void openAddKey() {
        KeyApplyMainFragment.start(this);
        StatsReporter.reportEventValue(TerminusApplication.getInstance(), "Click_Pass", "添加钥匙");
    }

    /**
     * Without a session it opens login and drops the request. A key id opens that key directly,
     * while the notify, shake and one-key extras open from the key list: immediately for a new
     * intent, or through message 1003 after 400 ms for the launch intent.
     */
    private void handleOpenDoor(Intent intent, boolean isNewIntent) {
        if (!SessionHelper.isLoggedIn(this)) {
            LoginFragment.start(this);
            return;
        }

        if(intent.hasExtra("extra.key.id")){
            // The key is looked up by key_id, or by key_mac when key_id is empty.
            String keyId = intent.getStringExtra("key_id");
            if (TextUtils.isEmpty(keyId)) {
                keyId = intent.getStringExtra("key_mac");
            }

            final KeyBean keyBean = LockDatabase.getInstance().getKeyById(keyId);

            if (keyBean != null) {
                Runnable runnable = () -> passKeyToFragment(new WraperKey(keyBean));
                // 0 ms for a new intent, 400 ms for the launch intent.
                mHandler.postDelayed(runnable, isNewIntent ? 0 : 400); // 新的Intent立即响应
            }else {
                ToastUtil.show(getString(R.string.key_invalid), this);
            }
        }



        // 扭晃手机开门
        if (isNewIntent) {
            // All three extras lead to the same openDoorFromKeys call.
            if (intent.hasExtra("extra.notify")) {
                openDoorFromKeys();
            } else if (intent.hasExtra("extra.shake")) {
                openDoorFromKeys();
            } else if (intent.hasExtra("extra.one_key")) {
                openDoorFromKeys();
            }
        } else {
            // msg.obj records which extra was present. If none was, obj stays null and
            // handleMessage does nothing with the message.
            final Message msg = mHandler.obtainMessage(1003);
            if (intent.hasExtra("extra.shake")) {
                msg.obj = "extra.shake";

            } else if (intent.hasExtra("extra.notify")) {
                msg.obj = "extra.notify";
            } else if (intent.hasExtra("extra.one_key")) {
                msg.obj = "extra.one_key";
            }
            mHandler.sendMessageDelayed(msg, 400);
        }
    }

    /**
     * With zero keys it opens the add-key screen. With permissions, one key is opened directly and
     * several pass null. Without permissions they are requested and nothing opens now.
     */
    private void openDoorFromKeys() {
        ArrayList<KeyBean> keys = LockDatabase.getInstance().getKeys();
        int keyCount = 0;
        // A null list counts as zero keys.
        if (keys != null && !keys.isEmpty()) {
            keyCount = keys.size();
        }

        if (keyCount <= 0) {
            openAddKey();
        }  else if(OpenDoorPermissions.hasRequiredPermissions(this)) {

            StatsReporter.reportEventValue(this, "Click_Main_Openbutton", "点击OPEN");
            if (keyCount == 1) {
                // For example, with keys.size() 1 that key is wrapped and opened; with 3 the
                // fragment receives null.
                passKeyToFragment(new WraperKey(keys.get(0)));
            } else {
                passKeyToFragment(null);
            }


        }else {
            OpenDoorPermissions.requestOpenDoorPermissions(this);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    public void setMessageList(List<Object> messageList) {
        this.messageList = messageList;
    }

    private void saveKeyLocation(LocationEvent event) {
        if (event != null) {
            TerminusLocation location = event.getLocation();

            // Logs only when a location arrived and a successful open is waiting. Keys with
            // isTerminusKey are logged by mac, others by cipher.
            if (location != null && lastOpenKey != null) {
                String keyId = lastOpenKey.isTerminusKey ? lastOpenKey.mac : lastOpenKey.cipher;
                LockDatabase.getInstance().saveOpenLog(keyId, lastOpenKey.name, location.getLat(), location.getLon(), location.getAlt());
                // Cleared so later location fixes do not log the same open again.
                lastOpenKey = null;
            }
        }
    }

    private void dispatchPushMessages(Context context, ArrayList<PushExtras> pushList) {
        // The loop runs inside a callable executed through executeUITask, and the result callback
        // does nothing. Each push is handled with false as the third argument.
        executeUITask(RxFactory.fromCallable(() -> {
            for (PushExtras push : pushList) {
                TerminusKeyReceiver.handleMessageType(context, push.type, false, push.extra);
            }
            return null;
        }), result -> {
        }, null);
    }

    private boolean dismissPopup(DismissPopupEvent event) {
        // A failed ad dialog dismissal is only printed, so the remaining steps still run.
        if (AdManager.getInstance().getDialogFragment() != null) {
            try {
                AdManager.getInstance().getDialogFragment().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An open key-list popup is closed and the method returns false without removing the
        // fragment or resetting talk. Only without such a popup does it continue and return true.
        if (keyListPopup != null && keyListPopup.isShowing()) {
            keyListPopup.dismiss();
            return false;
        }

        removeSesameFragment();
        configureTalk();
        return true;
    }

    /**
     * 501 is shared by the QR scanner and the login opened for QR pass. 502 and 503 (password
     * checks) and 504 (login) are used as literals.
     */
    private static final int REQUEST_CODE_QR_PASS = 501; //扫描成功返回页面
    private static final int REQUEST_CODE_JPUSH_INTENT = 10001;
    private static final int REQUEST_CODE_APPLY_KEY = 500;
    public static final int REQUEST_CODE_ANNOUNCE_DIALOG = 101;
    public static final int REQUEST_CODE_USER_GUIDE_MOST_ICON  = 10;
    public static final int REQUEST_CODE_USER_GUIDE_SECOND_ICON  = 11;
    public static final int REQUEST_CODE_USER_GUIDE_OTHER_ICON  = 12;

    private void configureTalk() {
        // Sets talk's config with empty strings for the second and third arguments and the SIP
        // server from ApiClient, then stores an empty SIP preference.
        talk.setConfig(getApplicationContext(), "", "", ApiClient.SIP_SERVER);
        AppPreferences.setIsSip(getApplicationContext(), "");
    }

    /**
     * After login it refreshes badges, server time, the talk connection, the location permission
     * and the quick-open notification.
     */
    private void onLoginEvent(LoginBeanHolder event) {
        loggedInFlag = false;
        updateIndicatorState();

        syncServerTime(getApplicationContext());
        TerminusApplication.getInstance().connectTalk();

        PermissionUtils.requestPermission(this, 101, "android.permission.ACCESS_FINE_LOCATION");

        if (AppPreferences.isQuick(getApplicationContext())) {
            NotificationHelper.showNotification(getApplicationContext());
        }
    }

    private void refreshOnline() {
        refreshIfOnline(getApplicationContext());
    }

    private void updateIndicatorState() {
        // The same unread count drives the Me-tab badge and the app icon badge.
        int unreadCount = MessageHelper.getUnreadCount(this);
        updateUserBadge(unreadCount);
        // 设置应用角标数量
        MiscUtils.setBadgeCount(this, unreadCount);
    }


    private void onRefreshEvent(OpenDoorResultEvent event) {
        // Only event code 0 is handled: it may show the relogin dialog and then re-syncs server
        // time.
        if (event.event == 0) {
            if (AppPreferences.isShowKickout(this)) {
                Activity activity = AppUtils.getTopActivity();
                // Falls back to this activity when no top activity is known.
                TerminusKeyReceiver.showReloginDialog(activity == null ? this : activity);
            }
            syncServerTime(getApplicationContext());
        }
    }

    private void onKeyGuideEvent(StringListState event) {
        List guideList = event.getItems();
        updateNfcState();
        // The guide is posted to the handler. When it runs, it shows only if the top activity is
        // an AppCompatActivity with window focus and the user is logged in.
        if (guideList.size() > 0 && (event.isEnabled() || event.isRequired())) {
            mHandler.post(() -> {

                Activity activity = AppUtils.getTopActivity();
                if (!(activity instanceof AppCompatActivity) || !activity.hasWindowFocus() || !SessionHelper.isLoggedIn(getApplicationContext())) {
                    return;
                }
                new KeyGuideDialog().setKeys(guideList).showIn((AppCompatActivity) activity);
            });
        }
    }

    /**
     * 处理ACTION相关业务
     */
    private void handleActionCode(int actionId, Intent intent) {
        // Code 2 closes this activity. Code 3 shows the coupon dialog for the CouponBean in
        // extra.key_bean. Other codes are ignored.
        switch (actionId) {
            case 2:
                finish();
                break;


            case 3:
                // 领取卡券
                CouponReceiveDialog couponReceiveDialog =
                        new CouponReceiveDialog(this, (CouponBean) intent.getParcelableExtra("extra.key_bean"));
                couponReceiveDialog.show();
                break;
            default:
                // do nothing
                break;
        }
    }

    /**
     * 摇一摇事件回调
     */
    private void onShakeEvent(ShakeEvent event) {
        notifyListener();
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onReload();
        }
    }

    public void setReloadListener(ReloadListener listener) {
        mListener = listener;
    }

    private void onBatchEvent(BatchEvent event) {
        // Skipped entirely while a board is showing, so the message list is not replaced under it.
        if (findAnnounceBoard() != null) {
            return;
        }
        this.messageList = event.items;
        // While announceFlag is true, the board waits for the announcement dialog to return. The
        // callback clears itself first, so it fires only once.
        if (MainActivity.announceFlag) {
            MainActivity.announcePending = true;
            setAnnounceCallback(() -> {
                announceCallback = null;
                showAnnounceBoard();
            });
        } else {
            showAnnounceBoard();
        }

    }

    private void onCommunityEvent(CommunityEvent event) {
    }

    public void onOpenDoorSuccess(KeyHolder keyHolder) {
        {
            // 开门成功，获取定位信息
            if (keyHolder.key != null) {
                Log.e("MainActivity", "OpenDoorSuccess:  startLocation: " + keyHolder.key.toString());
                // 检查权限
                if (OpenDoorPermissions.hasLocationPermission(this)) {
                    lastOpenKey = keyHolder.key;
                    requestLocation();
                } else {
                    String keyId = keyHolder.key.isTerminusKey ? keyHolder.key.mac : keyHolder.key.cipher;
                    LockDatabase.getInstance().updateOpenLog(keyId, keyHolder.key.name);
                }
            }
        }
        // Runs whether or not keyHolder.key is null.
        AppPreferences.setLastKey(this, GsonHolder.getDefault().toJson(keyHolder.key));

        // On first run, message 3 shows the shake popup after the manager's delay.
        if (ShakeManager.getInstance(this).isFirstRun(this)) {
            mHandler.sendEmptyMessageDelayed(3, ShakeManager.getInstance(this).getDelayTime());
        }
        // The first successful open while shake is disabled turns shake-to-open on and reports
        // that once.
        if (!ShakeManager.getInstance(this).getShakeEnabled()) {
            StatsReporter.reportEventValue(this, "Shake_to_openDoor", "开锁（成功）");
            ShakeManager.getInstance(this).setShakeEnabled(true);
        }
        StatsReporter.reportEventValue(getApplicationContext(), "Click_Main_Openbutton", "开锁（成功）");
    }

    private void onQuickOpenEvent(QuickOpenEvent event) {
        if (event.quickOpen) {
            AppPreferences.setOpenFast(this, 4);
            onQuickOpenChanged();
        }
    }

    private void onQuickOpenChanged() {
    }

    /**
     * Runs the pending-door Bluetooth check and records whether the device supports NFC host card
     * emulation.
     */
    private void updateNfcState() {
        loggedInFlag = false;

        tryOpenDoorOnResume();

        if (resumeFlag) {
            resumeFlag = false;
        }

        // 设置nfc是否支持
        AppPreferences.setSupportNfc(this, getPackageManager().hasSystemFeature("android.hardware.nfc.hce"));
    }

    /**
     * Bluetooth state is read before doorOpenPending is consumed. If Bluetooth was off, the dialog
     * shows 1 s later. The flag is cleared either way, so the warning appears once per login.
     */
    private void tryOpenDoorOnResume() {
        boolean bluetoothDisabled = !OpenDoorPermissions.isBluetoothEnabled();

        if (doorOpenPending) {
            doorOpenPending = false;
            if (bluetoothDisabled) {
                mHandler.postDelayed(() -> OpenDoorPermissions.showBluetoothDisabledDialog(this), 1000);
            }
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // Messages arriving while the activity finishes are dropped, including deferred door
        // opens.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {

            case 3:
                ShakeManager.getInstance(this).showPopupLayout(this, R.layout.dialog_shake);
                break;

            case 1000: {
                if (DEBUG) {
                    AppLogger.d("MainActivity", "startup take time: " + (System.currentTimeMillis() - mStartTime));
                }
                // 600 ms after the startup log, message 1001 runs the online refresh.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 600);
                break;

            }

            case 1001:
                refreshOnline();
                break;

            case 1002: {
                // End of the double-back window: the next back press only shows the prompt again.
                exitPending = false;
                exitToast = null;
                break;
            }

            case 1003: {
                Object extra = msg.obj;
                // The extra name stored in msg.obj by handleOpenDoor picks the branch; all three
                // open from the key list.
                if ("extra.notify".equals(extra)) {
                    openDoorFromKeys();
                } else if ("extra.shake".equals(extra)) {
                    openDoorFromKeys();

                } else if ("extra.one_key".equals(extra)) {
                    openDoorFromKeys();
                }
                break;
            }

            default:
                break;
        }
    }

}
