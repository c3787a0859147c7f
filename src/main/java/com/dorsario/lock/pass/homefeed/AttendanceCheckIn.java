/*
 * Runs an attendance check-in for the current village or one chosen by QR code. startCheckIn shows
 * a cancellable progress dialog and starts a Bluetooth scan. It then polls in the background for
 * an effective key whose cipher matches a village key flagged for check-in. A match is sent to the
 * server with setCheckInItems, and the outcome appears as a result dialog or a toast. handleQrUri
 * and loadVillage load a village from the database and then call startCheckIn. All background work
 * goes through one SubscribeHelper, so cancelling the progress dialog cancels every pending task
 * through TaskCancelListener.
 */
package com.dorsario.lock.pass.homefeed;

import com.dorsario.component.bean.ApiResponse;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import app.rx.RxFactory;
import app.tracking.StatsReporter;
import app.dialog.CommonDialog;
import app.common.ui.toast.ToastUtil;

import com.dorsario.component.bean.TaskException;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.UserKeyInfoManager;
import com.dorsario.lock.database.LockDatabase;
import com.dorsario.lock.key.TerminusBluetoothScanner;
import com.dorsario.lock.key.bean.HouseBean;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.key.bean.VillageBean;
import com.dorsario.lock.library.scan.BluetoothScanner;
import com.dorsario.lock.util2.VillageManager;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.tjjrj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class AttendanceCheckIn {

    private final Activity mContext;

    private CommonDialog bluetoothDialog;
    private final TerminusBluetoothScanner scanner;
    /**
     * True only when no discovery was running before this object started one; only then does the
     * code stop the scan, so a scan that was already running is left alone.
     */
    private boolean scanStarted;
    private ToastUtil mActivityHelper;
    private final SubscribeHelper eventBus;
    /**
     * Taken from VillageManager when the object is built; loadVillage replaces it.
     */
    private VillageBean mVillageBean = VillageManager.getInstance().getCurrentVillage();

    public AttendanceCheckIn(Activity context) {
        this.mContext = context;
        eventBus = new SubscribeHelper();
        scanner =  TerminusBluetoothScanner.getInstance();
    }

    /**
     * Picks the title and message by index from two parallel string arrays: this class uses 1 for
     * success, 2 for failure and 3 for no check-in needed. On success the current time is appended
     * with the minutes zero-padded, so 9 hours and 5 minutes gives the message followed by 9:05.
     */
    private void showResult(int id) {
        dismissProgress();
        final String[] titles = mContext.getResources().getStringArray(R.array.attendance);
        final String[] results = mContext.getResources().getStringArray(R.array.attendance_result);
        final CommonDialog dialog = new CommonDialog(mContext);
        dialog.setTitle(titles[id]);
        if (id == 1) {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int min = now.get(Calendar.MINUTE);
            String name = results[id] + hour + ":" + (min < 10 ? "0" + min : min);
            dialog.setMessage(name);
        } else {
            dialog.setMessage(results[id]);
        }
        dialog.setOkButtonDismissing(R.string.ok, v -> dialog.dismiss());
        dialog.setCancelButtonVisible(false);
        dialog.show();
    }

    /**
     * Gathers every key from every house of the village, then, for each effective key, looks for a
     * village key with the same cipher that needs a check-in. The break leaves only the inner
     * loop, so a match for a later effective key replaces an earlier one. Returns null for a null
     * village or when nothing matches.
     */
    private KeyBean findKeyToCheckIn(VillageBean vb) {
        Collection<KeyBean> keys = UserKeyInfoManager.getEffectiveKeys(mContext).values();
        List<KeyBean> allKeys = new ArrayList<>();
        KeyBean target = null;

        if (vb == null) {
            return null;
        }

        for (HouseBean hb : vb.houses) {
            allKeys.addAll(hb.keyBeanList);
        }

        for (KeyBean key : keys) {
            for (KeyBean key2 : allKeys) {
                if (key2.isNeedCheckIn && TextUtils.equals(key.cipher, key2.cipher)) {
                    target = key2;
                    break;
                }
            }
        }
        return target;
    }

    private void showFailure() {
        showResult(2);
    }

    private void dismissProgress() {
        if (mActivityHelper != null) {
            mActivityHelper.dismissProgress();
        }
    }

    private void showNoCheckInNeeded() {
        showResult(3);
    }

    private void showSuccess() {
        showResult(1);
    }

    private void showWaitingProgress() {
        showProgress(mContext.getText(R.string.common_waiting));
    }

    /**
     * Cancels every task started through eventBus, which covers both the polling task and the
     * server request; it is called when the progress dialog is cancelled.
     */
    protected void cancelTask() {
        if (eventBus != null) {
            eventBus.cancelAll();
        }
    }

    /**
     * Stops with a toast when there is no village or the village has no keys. Otherwise Bluetooth
     * must be on; if it is off, a dialog leads to the Bluetooth settings.
     */
    public void startCheckIn() {
        if (mVillageBean == null) {
            ToastUtil.showToast((mContext.getString(R.string.no_company)), mContext);
            return;
        }

        final ArrayList<KeyBean> allkeys = mVillageBean.getAllKeys();
        if (allkeys.size() == 0) {
            ToastUtil.showToast((mContext.getString(R.string.you_no_keys)), mContext);
            return;
        }

        showWaitingProgress();
        if (scanner.isBluetoothEnabled()) {
            // Read before the scan starts, so a discovery that is already running marks the scan
            // as not started here.
            scanStarted = !BluetoothScanner.getInstance(mContext).isDiscovering();
            if (TerminusBluetoothScanner.getInstance().isBluetoothEnabled()) {
                BluetoothScanner.getInstance(mContext).startScan();
            }
            // Poll up to ten times while scanning for a key that needs a check-in
            Observable<KeyBean> task = RxFactory.fromCallable(() -> {
                // Makes one attempt, then up to ten more spaced 300 ms apart, so the wait is about
                // three seconds at most. The effective keys are read again on each attempt.
                KeyBean targetKey = findKeyToCheckIn(mVillageBean);

                for (int i = 0; targetKey == null && i < 10; i++) {
                    Thread.sleep(300);
                    targetKey = findKeyToCheckIn(mVillageBean);
                }
                return targetKey;
            });

            eventBus.executeBkgTask(task, keyBean -> {
                if (scanStarted) {
                    BluetoothScanner.getInstance(mContext).stopScan();
                }

                // When no key matched, the user sees the failure dialog only if some village key
                // needs a check-in at all; otherwise the user is told none is needed.
                if (keyBean == null) {
                    boolean keyNeedCheckIn = false;
                    for (KeyBean key : allkeys) {
                        if (key.isNeedCheckIn) {
                            keyNeedCheckIn = true;
                            break;
                        }
                    }

                    if (keyNeedCheckIn) {
                        showFailure();
                        StatsReporter.reportEventValue(mContext, "Click_Check_on_attendance", "失败");
                    } else {
                        showNoCheckInNeeded();
                    }
                } else {
                    // Sends the village id and the matched key's id. On success the result dialog
                    // is shown and the sign time is stored.
                    Observable<ApiResponse<Object>> checkInTask = ApiClient.getInstance().getManageBillApi().setCheckInItems
                            (mVillageBean.id, keyBean.id);
                    eventBus.executeBkgTask(checkInTask, response -> {
                        showSuccess();
                        StatsReporter.reportEventValue(mContext, "Click_Check_on_attendance", "成功");
                        AppPreferences.setSignTime(mContext, System.currentTimeMillis());
                    }, throwable -> {
                        // The progress must be dismissed here because a toast, unlike showResult,
                        // does not dismiss it. Status -501 gets the already-checked-in message,
                        // and every other error gets the general failure toast.
                        dismissProgress();
                        if (throwable instanceof TaskException && ((TaskException) throwable).status == -501) {
                            ToastUtil.showToast((mContext.getString(R.string.attendance_already)), mContext);
                        } else {
                            ToastUtil.showToast((mContext.getString(R.string.attendance_fail)), mContext);
                        }
                    });
                }
            }, (throwable) -> {
                // When polling fails, only the progress and the scan are cleared, and no message
                // is shown.
                dismissProgress();
                if (scanStarted) {
                    BluetoothScanner.getInstance(mContext).stopScan();
                }
            });
        } else {
            dismissProgress();
            // The dialog is built once and reused; if it is already showing, it is dismissed and
            // then shown again.
            if (bluetoothDialog == null) {
                bluetoothDialog = new CommonDialog(mContext);
                bluetoothDialog.setTitle(mContext.getString(R.string.bluetooth_enable));
                bluetoothDialog.setOkButtonDismissing(R.string.setting_bluetooth, v -> {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    mContext.startActivity(intent);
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
    }

    /**
     * Accepts only text that contains terminus, parses as a hierarchical URI and carries a
     * VillageId query parameter, with that exact case. Non-empty text without terminus is ignored
     * silently; empty text or a missing parameter shows the no-company toast.
     */
    public void handleQrUri(String result) {
        String villageId = null;
        if (!TextUtils.isEmpty(result)) {
            if (!result.contains("terminus")) {
                return;
            }
            Uri uri = Uri.parse(result);
            if (uri.isHierarchical()) {
                Set<String> names = uri.getQueryParameterNames();
                for (String name : names) {
                    if ("VillageId".equals(name)) {
                        villageId = uri.getQueryParameter(name);
                        break;
                    }
                }
            }
        }

        if (TextUtils.isEmpty(villageId)) {
            ToastUtil.showToast((mContext.getString(R.string.no_company)), mContext);
            return;
        } else {
            loadVillage(villageId);
        }
    }

    /**
     * Reads the village and its houses from the database off the main thread, makes it this
     * object's village and starts check-in again; any error while loading shows the failure toast.
     */
    public void loadVillage(final String villageId) {
        if (TextUtils.isEmpty(villageId)) {
            return;
        }
        Observable<VillageBean> task = RxFactory.fromCallable(() -> {
            VillageBean vb = LockDatabase.getInstance().getVillage(villageId);
            vb.houses = LockDatabase.getInstance().getHouses(villageId, true);
            return vb;
        });

        eventBus.executeBkgTask(task, villageBean -> {
            mVillageBean = villageBean;
            startCheckIn();
        }, throwable -> ToastUtil.showToast((mContext.getString(R.string.attendance_fail)), mContext));
    }

    /**
     * The progress helper is created on first use, and the cancel listener links cancelling the
     * dialog to cancelTask.
     */
    public void showProgress(CharSequence message) {
        if (mActivityHelper == null) {
            mActivityHelper = new ToastUtil(mContext);
        }

        mActivityHelper.showProgress(message, true, new TaskCancelListener(this));
    }
}
