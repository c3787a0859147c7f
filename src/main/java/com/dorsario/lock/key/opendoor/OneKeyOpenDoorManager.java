/*
 * Process-wide singleton that tracks which known keys are near, judged by Bluetooth scan results,
 * and runs one-tap open attempts, reporting progress to an OpenCallback. A WeakHandler drives two
 * self-rescheduling messages: pruning devices unseen for 15 seconds (every 2 seconds, paused while
 * opening) and refreshing nearby keys from the scanner's devices. startOpen checks the key like
 * DoorOpener does, sets currentKey and the opening flag, then issues a LockManager command with
 * this object as callback. onLockResult and onError post back through the handler and read
 * currentKey, so they rely on startOpen having run first; notifyFailure and a non-parking success
 * clear the opening flag.
 */
package com.dorsario.lock.key.opendoor;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import app.rx.AppSchedulers;
import app.tracking.StatsReporter;
import com.dorsario.lock.library.util.NetworkUtils;
import app.lib.core.handler.WeakHandler;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.ParkingLockResponse;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.library.scan.ScanDevice;
import com.dorsario.lock.library.util.Utils;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.tjjrj.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class OneKeyOpenDoorManager implements WeakHandler.HandlerCallback, ResultCallback {
    private static String TAG = "OneKeyManager";
    private Context mContext;
    private static OneKeyOpenDoorManager sInstance;
    private BluetoothScanner scanner;
    /**
     * Keys by id that nearby lookup matches against scanned MAC addresses; nearbyKeys holds the
     * ones currently in range, also by id.
     */
    private Map<String, KeyBean> keyMap = new HashMap<>();
    private Map<String, KeyBean> nearbyKeys = new HashMap<>();
    private WeakHandler handler;
    private float scanIntervalSeconds;
    /**
     * Set by startOpen, cleared by notifyFailure or a non-parking lock result; while set, stale
     * devices are not pruned.
     */
    private boolean opening = false;
    /**
     * Key of the attempt in progress; onLockResult and onError read it, so it has to be set before
     * a lock command runs.
     */
    private KeyBean currentKey;
    private LockManager lockManager;
    private OpenCallback openCallback;
    private Subscription subscription;
    /**
     * Set in milliseconds when startOpen begins an attempt.
     */
    long startOpenTime;

    private OneKeyOpenDoorManager(Context context) {
        mContext = context.getApplicationContext();
        handler = new WeakHandler(this);
        init();
    }

    /**
     * Linear scan of keyMap; several keys may share a mac, so a set is returned, empty when none
     * match.
     */
    private Set<KeyBean> getKeysByMac(String mac) {
        Set<KeyBean> set = new HashSet<>();
        for (KeyBean key : keyMap.values()) {
            if (TextUtils.equals(mac, key.mac)) {
                set.add(key);
            }
        }
        return set;
    }

    /**
     * Devices whose address fails the known-prefix check are only logged. Each matched key, and
     * every key of the same group, gets the device's signal strength and is put in nearbyKeys;
     * entries are only added here, and removeStaleDevices takes them out.
     */
    private void refreshNearbyKeys() {
        List<ScanDevice> devices = scanner.getDevices();
        for (ScanDevice device : devices) {
            String address = device.getAddress();
            if (!Utils.isKnownMacPrefix(mContext, address)) {
                Log.d(TAG, device.toString());
                continue;
            }

            Set<KeyBean> keySet = getKeysByMac(address);
            if (keySet.size() > 0) {
                for (KeyBean key : keySet) {
                    // 把负的rssi转换为正数，结果越小信号越强
                    int rssi = device.getRssi();
                    if (rssi < 0) {
                        rssi = 256 + rssi;
                    }
                    key.rssi = 256 - rssi;
                    nearbyKeys.put(key.id, key);

                    // 同组的钥匙使用相同的信号强度，一并加入附近钥匙
                    if (key.groupId > 0) {
                        // Group members take the same strength even when their own mac was not
                        // seen.
                        for (KeyBean k : keyMap.values()) {
                            if (k.groupId == key.groupId) {
                                k.rssi = key.rssi;
                                nearbyKeys.put(k.id, k);
                            }
                        }
                    }
                }
            }

        }
    }

    private void unsubscribeRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Devices last seen more than 15 000 ms ago are dropped from the scanner, and their keys plus
     * all keys of the same groups leave nearbyKeys, mirroring refreshNearbyKeys.
     */
    private void removeStaleDevices() {
        long now = System.currentTimeMillis();
        List<ScanDevice> devices = scanner.getDevices();

        for (ScanDevice device : devices) {
            if (now - device.getTimestamp() > 15 * 1000) {
                String address = device.getAddress();
                scanner.removeDevice(address);

                Set<KeyBean> keySet = getKeysByMac(address);
                for (KeyBean bean : keySet) {
                    nearbyKeys.remove(bean.id);
                    if (bean.groupId > 0) {
                        for (KeyBean k : keyMap.values()) {
                            if (k.groupId == bean.groupId) {
                                nearbyKeys.remove(k.id);
                            }
                        }
                    }
                }
            }
        }
    }

    private String getUserPhone() {
        DBUser user = SessionHelper.getCurrentUser(mContext);
        return user != null ? user.getPhone() : "";
    }

    /**
     * Created lazily on the first call; only that first caller's application context is kept, and
     * later contexts are ignored.
     */
    public static OneKeyOpenDoorManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OneKeyOpenDoorManager(context);
        }

        return sInstance;
    }

    private void init() {
        scanner = BluetoothScanner.getInstance(mContext);
        lockManager = LockManager.getInstance(mContext);
        // Starts the stale-device loop one second after creation; handleMessage keeps rescheduling
        // it.
        handler.sendEmptyMessageDelayed(WHAT_REMOVE_STALE_DEVICE, 1000);
    }

    private void openByBleKey(KeyBean key) {
        if(key.isTerminusKey) {
            lockManager.clearKey(key.mac, this);
        } else {
            lockManager.encryptKey(key.cipher, this);
        }
    }

    /**
     * Type 10 keys go through openByBleKey (clearKey by mac for terminus keys, encryptKey by
     * cipher otherwise); other types use addRemoteKey here and toggleKey in openByRemoteKey.
     */
    private void openByType(KeyBean key) {
        if (key.type == 10) {
            openByBleKey(key);
        } else {
            lockManager.addRemoteKey(key.mac, getUserPhone(), 0, null, this);
        }
    }

    private void openByRemoteKey(KeyBean key) {
        if (key.type == 10) {
            openByBleKey(key);
        } else {
            lockManager.toggleKey(key.cipher, getUserPhone(), this);
        }
    }

    /**
     * Reports to the callback if one is set, clears the opening flag so stale pruning resumes, and
     * logs a failed-open stats event.
     */
    void notifyFailure(int errorCode, String message) {
        if (openCallback != null) {
            openCallback.onOpenFailure(errorCode, message);
        }
        opening = false;
        StatsReporter.reportEventValue(mContext, "Click_Main_Openbutton", "开锁（失败）");
    }

    @Override
    public void onLockResult(final OpenResult result) {
        // Posted to the handler so the callback runs on its thread. A ParkingLockResponse only
        // publishes the lock's state for currentKey and leaves opening set; any other result
        // counts as success.
        handler.post(() -> {
            if (result instanceof ParkingLockResponse) {
                ParkingLockResponse r = (ParkingLockResponse) result;
                EventBus.getDefault().post(new AutoLockDialogFragment.AutoLockStateEvent(currentKey, r.isOpened()));
            } else {
                opening = false;
                if (openCallback != null) {
                    openCallback.onOpenSuccess(currentKey);
                }

                StatsReporter.reportEventValue(mContext, "Click_Main_Openbutton", "开锁（成功）");
            }
        });
    }

    private static final int WHAT_REFRESH_NEARBY_KEYS = 10;
    private static final int WHAT_REMOVE_STALE_DEVICE = 12;


    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_REFRESH_NEARBY_KEYS: {
                // Each task reschedules itself before doing its work. The refresh delay is 100 ×
                // scanIntervalSeconds ms, so 5 gives 500 ms.
                handler.sendEmptyMessageDelayed(WHAT_REFRESH_NEARBY_KEYS, (long) (100 * scanIntervalSeconds));
                refreshNearbyKeys();

                break;
            }

            case WHAT_REMOVE_STALE_DEVICE: {
                // Runs every 2 s; pruning is skipped while opening, so nearbyKeys stays as it was
                // during an attempt.
                handler.sendEmptyMessageDelayed(WHAT_REMOVE_STALE_DEVICE, 2000);

                if (!isOpening()) {
                    removeStaleDevices();
                }
                break;
            }
        }
    }

    /**
     * Only cancels a LockManager connection for the key's mac; null keys and empty macs are
     * ignored, and no map changes.
     */
    void removeKey(KeyBean key) {
        if (key != null && !TextUtils.isEmpty(key.mac)) {
            lockManager.cancelConnection(key.mac);
        }
    }

    void startOpen(KeyBean key) {
        // opening is set before the null check, and notifyFailure clears it again for a null key.
        // onOpenStart fires before any check, so a later check failure still follows a start.
        opening = true;

        if (key == null) {
            notifyFailure(-1, mContext.getString(R.string.lock_failure));
            return;
        }

        currentKey = key;
        if (openCallback != null) {
            openCallback.onOpenStart(key);
        }

        startOpenTime = System.currentTimeMillis();

        if (key.isTerminusKey) {
            openByType(key);
        } else {

            // Same local time-window check as DoorOpener.open, in epoch seconds, with each failure
            // text formatted with the key name.
            if (key.authType == 2 &&
                    (key.type > 90 || key.type == 13)) {
                long currentTS = System.currentTimeMillis() / 1000;

                if (key.startTime <= 0) {
                    // 时间参赛有问题的钥匙删除掉
                    LockDatabase.getInstance().deleteKey(key.id);
                    notifyFailure(-1, mContext.getString(R.string.key_error_not_in_time, key.name));
                    return;
                } else if (key.startTime > 0 && key.startTime > currentTS) {
                    notifyFailure(-1, mContext.getString(R.string.key_error_not_in_time, key.name));
                    return;
                } else if (key.endTime > 0 && key.endTime < currentTS) {
                    notifyFailure(-1, mContext.getString(R.string.key_error_overdue, key.name));
                    return;
                } else {
                    openByRemoteKey(key);
                }

                return;
            }

            // authType 0 keys are verified by the server first; no network or no login fails
            // before any request is made.
            if (key.authType == 0) {
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    notifyFailure(-1, mContext.getString(R.string.please_networking));
                    return;
                } else if (!SessionHelper.isLoggedIn(mContext)) {
                    notifyFailure(-1, mContext.getString(R.string.lock_failure));
                    return;
                } else {
                    Observable<ApiResponse<Map<String, Object>>> observable = ApiClient.getInstance().getNoticeApi().verifyKey(key.id, SessionHelper.getCurrentPhone(mContext));
                    // Replaces any earlier verification so only the latest one can issue a
                    // command.
                    unsubscribeRequest();
                    subscription = observable
                            .subscribeOn(AppSchedulers.getComputeScheduler())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                if (result.isSuccess()) {
                                    openByRemoteKey(key);
                                } else if (-3 == result.errorCode) {
                                    notifyFailure(-1, mContext.getString(R.string.key_error_overdue, key.name));
                                } else if (-8 == result.errorCode) {
                                    notifyFailure(-1, mContext.getString(R.string.key_error_overdue, key.name));
                                } else {
                                    notifyFailure(-1, result.message);
                                }
                            }, e -> notifyFailure(-1, mContext.getString(R.string.network_error)));
                    return;
                }
            }

            openByRemoteKey(key);
        }
    }

    /**
     * Sends the open command with no checks and without setting currentKey or opening.
     */
    void sendOpenCommand(KeyBean key) {
        if (key.isTerminusKey) {
            lockManager.addRemoteKey(key.mac, getUserPhone(), 0, null, this);
        } else {
            lockManager.toggleKey(key.cipher, getUserPhone(), this);
        }
    }

    public boolean isOpening() {
        return opening;
    }

    @Override
    public void onError(int errorCode) {
        final String message = OpenResult.getErrorMessage(mContext, errorCode);
        handler.post(() -> {
            // Relies on currentKey set by startOpen. Error 4001 on a terminus key additionally
            // publishes KeyInvalidEvent.
            if (errorCode == 4001 && currentKey.isTerminusKey) {
                EventBus.getDefault().post(new KeyInvalidEvent());
            }

            // 110002 also publishes DismissEvent; every error is reported with the key name in
            // brackets, so a key named Gate gives 【Gate】 followed by the message.
            if (errorCode == 110002) {
                notifyFailure(errorCode, "【" + currentKey.name + "】" + message);
                EventBus.getDefault().post(new AutoLockDialogFragment.DismissEvent());
            } else {
                notifyFailure(errorCode, "【" + currentKey.name + "】" + message);
            }
        });
    }

    /**
     * Progress of a startOpen attempt: start once the key is accepted, success on a non-parking
     * lock result, failure with -1 for local and server checks or the lock's error code.
     */
    public interface OpenCallback {
        void onOpenStart(KeyBean key);

        void onOpenSuccess(KeyBean key);

        void onOpenFailure(int errorCode, String message);
    }

    /**
     * Posted when a terminus key gets error 4001.
     */
    public static class KeyInvalidEvent implements BusEvent {
    }
}
