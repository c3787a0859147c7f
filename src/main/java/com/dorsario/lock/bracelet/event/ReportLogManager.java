/*
 * Application-wide singleton that moves bracelet logs between the local database and the server.
 * It listens on the bus for login, logout, FlagEvent and UserStateEvent. Uploads take one batch
 * from BraceletManager.buildBraceletLog, send it, mark it saved, then try the next batch.
 * Downloads fetch the day's data once, store it through LogUploadTask and post RefreshEvent. Each
 * running job keeps its Subscription in a field, and the non-null, still-subscribed checks on
 * these fields stop the same job from running twice.
 */
package com.dorsario.lock.bracelet.event;

import android.content.Context;
import android.util.Log;

import app.event.BusEvent;
import app.event.EventBus;
import app.rx.AppSchedulers;
import app.rx.RxFactory;
import com.dorsario.lock.library.util.NetworkUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.cache.BraceletCache;
import com.dorsario.lock.bracelet.sync.BraceletManager;
import com.dorsario.lock.db.dao.DBHandring;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.event.UserSessionEventType;
import com.dorsario.lock.user.state.event.UserStateEvent;
import com.dorsario.lock.library.util.GsonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Callbacks reset each subscription field to null when they end, and cancelTasks clears the
 * running ones, so a non-null field means work is in flight.
 */
public class ReportLogManager {

    private static ReportLogManager sInstance;

    private final Context mContext;
    private final SubscribeHelper eventBus;
    private Subscription networkSub;
    private Subscription uploadSub;
    private Subscription saveSub;
    private Subscription refreshSub;
    private Subscription logSub;
    private Subscription fetchSub;

    /**
     * Holds the application context so the singleton does not keep an Activity alive. The bus
     * subscriptions made here last as long as the instance.
     */
    private ReportLogManager(Context context) {
        mContext = context.getApplicationContext();

        eventBus = new SubscribeHelper();

        eventBus.subscribeEvent(LoginBeanHolder.class, event -> onLoginEvent(event), AndroidSchedulers.mainThread());
        eventBus.subscribeEvent(UserSessionEventType.class, event -> onLogoutEvent(event), AndroidSchedulers.mainThread());

        eventBus.subscribeEvent(FlagEvent.class, event -> onSyncEvent(event), AndroidSchedulers.mainThread());
        eventBus.subscribeEvent(UserStateEvent.class, event -> onSyncEvent(event), AndroidSchedulers.mainThread());

    }

    /**
     * Returns early while offline, or while any step of an earlier upload (build, send or save) is
     * still running, so only one batch is in flight at a time.
     */
    private void uploadPendingLogs() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) return;
        if (networkSub != null && !networkSub.isUnsubscribed()) return;
        if (uploadSub != null && !uploadSub.isUnsubscribed()) return;
        if (saveSub != null && !saveSub.isUnsubscribed()) return;
        if (SessionHelper.isLoggedIn(mContext)) {
            networkSub = eventBus.executeUITask(RxFactory.fromCallable(() -> {
                return BraceletManager.getInstance(mContext).buildBraceletLog();
            }), (BraceletLogInfo info) -> {
                networkSub = null;
                if(info != null){
                    // A batch whose five series are all empty ends the upload chain without
                    // calling the server.
                    if(info.steps.isEmpty() && info.hearts.isEmpty() && info.times.isEmpty() && info.calories.isEmpty()&& info.distances.isEmpty())
                        return;

                    // Builds one {Type, Data} entry per series in the order steps 1, times 3,
                    // heart 2, calories 4, distances 5, sending an empty list for an empty series.
                    List<Map<String, Object>> list = new ArrayList<>();

                    Map<String, Object> map = new HashMap<>();
                    map.put("Type", 1);
                    map.put("Data", info.steps.isEmpty() ? new ArrayList<>() : info.steps);
                    list.add(map);

                    map = new HashMap<>();
                    map.put("Type", 3);
                    map.put("Data", info.times.isEmpty() ? new ArrayList<>() : info.times);
                    list.add(map);

                    map = new HashMap<>();
                    map.put("Type", 2);
                    map.put("Data", info.hearts.isEmpty() ? new ArrayList<>() : info.hearts);
                    list.add(map);

                    map = new HashMap<>();
                    map.put("Type", 4);
                    map.put("Data", info.calories.isEmpty() ? new ArrayList<>() : info.calories);
                    list.add(map);

                    map = new HashMap<>();
                    map.put("Type", 5);
                    map.put("Data", info.distances.isEmpty() ? new ArrayList<>() : info.distances);
                    list.add(map);

                    uploadLogs(info, list);
                }

            }, (Throwable error) -> {
                networkSub = null;
            });
        }
    }

    /**
     * A null batch just clears saveSub. Otherwise the batch's records are updated in the
     * background, and on success its time range is posted.
     */
    private void saveReportedLog(BraceletLogInfo result) {
        if(result == null){
            saveSub = null;
            return;
        }


        saveSub = eventBus.executeUITask(RxFactory.fromCallable(() -> {
            BraceletManager.getInstance(mContext).updateRecords(result);
            return null;
        }), value -> {
            EventBus.getDefault().post(new TimeRangeEvent(result.startUtc, result.endUtc));
            // saveSub must be cleared before uploadPendingLogs runs, or that method's guard would
            // see this save as still running and stop the chain.
            saveSub = null;
            uploadPendingLogs();
        }, error -> {
            saveSub = null;
        });
    }

    /**
     * On login, first the day's data is downloaded, then any pending batch is uploaded.
     */
    private void onLoginEvent(BusEvent event) {
        syncLogs();
        uploadPendingLogs();

    }

    private void onLogoutEvent(BusEvent event) {
        cancelTasks();
    }


    public static ReportLogManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReportLogManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportLogManager(context);
                }
            }
        }
        return sInstance;
    }


    private void onSyncEvent(BusEvent event) {
        uploadPendingLogs();

    }

    /**
     * Cancels the build, upload, save and download subscriptions on logout. refreshSub and
     * fetchSub are left running.
     */
    private void cancelTasks() {
        if (networkSub != null && !networkSub.isUnsubscribed()) {
            networkSub.unsubscribe();
            networkSub = null;
        }

        if (uploadSub != null && !uploadSub.isUnsubscribed()) {
            uploadSub.unsubscribe();
            uploadSub = null;
        }

        if (saveSub != null && !saveSub.isUnsubscribed()) {
            saveSub.unsubscribe();
            saveSub = null;
        }

        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
            logSub = null;
        }
    }

    /**
     * Any earlier cleanup run is unsubscribed before a new deleteOldLogs task starts; its result
     * and errors are ignored.
     */
    private void refreshCachedData() {
        if (refreshSub != null && !refreshSub.isUnsubscribed()) {
            refreshSub.unsubscribe();
        }
        if (SessionHelper.isLoggedIn(mContext)) {
            refreshSub = eventBus.executeBkgTask(RxFactory.fromCallable(() -> {
                BraceletManager.getInstance(mContext).deleteOldLogs();
                return false;
            }), value -> {

            }, error -> {
            });
        }

    }

    private void syncLogs(){
        if (SessionHelper.isLoggedIn(mContext)) {

            LsDeviceInfo info = BraceletCache.getDeviceInfo(mContext);
            // Downloads only while the bracelet-update flag is unset and device info exists.
            // Either condition sets the flag and returns, and a successful download sets it too,
            // so the fetch runs at most once per reset of that flag.
            if((AppPreferences.isBraceletUpdate(mContext))||info == null){
                AppPreferences.setBraceletUpdate(mContext);
                return;
            }
            if ((logSub != null && !logSub.isUnsubscribed()) || (fetchSub != null && !fetchSub.isUnsubscribed())) {
                return;
            }

            // Requests the server's day data with the current time in seconds since the epoch.
            Observable<ApiResponse<List<BraceletLogInfo>>> observable =
                    ApiClient.getInstance().getAccountApi().getDayData(System.currentTimeMillis()/1000);

            logSub = eventBus.executeBkgTask(observable,
                    (final ApiResponse<List<BraceletLogInfo>> result) -> {

                        // The response is handed to LogUploadTask in a second background task;
                        // only when that finishes is RefreshEvent posted and the update flag set.
                        fetchSub = eventBus.executeBkgTask(RxFactory.fromCallable(new LogUploadTask(this, result)), value -> {
                            EventBus.getDefault().post(new RefreshEvent());
                            AppPreferences.setBraceletUpdate(mContext);
                        }, error -> {
                        });

                    }, (final Throwable error) -> {

                    });
        }
    }


    /**
     * Runs upload, old-log cleanup and download in that order; each step decides for itself
     * whether it may start.
     */
    public void startSync() {
        uploadPendingLogs();
        refreshCachedData();
        syncLogs();
    }


    /**
     * Serializes the type list to one JSON string and posts it with the batch's device id. Only a
     * successful response marks the batch saved and continues the chain.
     */
    private void uploadLogs(final BraceletLogInfo info, List list) {
        String data = GsonHolder.getDefault().toJson(list);

        Observable<ApiResponse<String>> observable = ApiClient.getInstance().getAccountApi().uploadData(data, info.deviceId);
        uploadSub = observable.subscribeOn(AppSchedulers.getComputeScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ApiResponse<String> result) -> {
                    // Uploading records finished
                    Log.d("ReportLogManager", "upload finish:" + result.toString());

                    if (result.isSuccess()) {
                        saveReportedLog(info);
                    }

                    uploadSub = null;
                }, error -> {

                    uploadSub = null;
                });
    }



    /**
     * Writes one database row per entry with state 1, using the entry's Timestamp and Num. An
     * empty list writes nothing.
     */
    final void saveLogs(List<BraceletLogInfo.LogBean> values, String deviceId, int type) {
        if(values.isEmpty()) return;
        int state = 1;
        long time;
        String value;

        for (BraceletLogInfo.LogBean num : values) {
            time = num.Timestamp;
            value = num.Num;
            DBHandring dbInfo = new DBHandring(deviceId, type, value, time,state);
            BraceletManager.getInstance(mContext).saveRecord(dbInfo);
        }


    }



}
