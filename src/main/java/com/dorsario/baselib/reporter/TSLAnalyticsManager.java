/*
 * Public entry point for recording analytics events and uploading them in batches. Each event call
 * hands a RecordEventTask to the shared TaskExecutor, which stamps the event with time, location
 * and user id, stores it through EventStore, then asks shouldUpload whether to send the queue.
 * upload reads up to 200 oldest events, adds device details, posts them through a lazily built
 * EventUploader, and on a non-negative ErrorCode deletes the sent rows and records the upload
 * time. setConfig must set baseUrl before the first upload, because the uploader fixes its URL
 * when built.
 */
package com.dorsario.baselib.reporter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.device.AppPrefs;
import com.selrovel.protocol.task.TaskExecutor;
import app.shared.base.util.AppUtils;
import app.shared.base.util.ChannelUtils;
import com.dorsario.lock.library.util.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dorsario.baselib.cache.CacheManager;
import com.dorsario.baselib.cache.Query;
import com.dorsario.baselib.location.LocationProvider;
import com.dorsario.baselib.location.TerminusLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TSLAnalyticsManager {
    /**
     * Bit flags with the same values as the enum constants; shouldUpload tests options.value()
     * against them.
     */
    public static int AnalyticsManagerCheckTime = 0x2;
    public static int AnalyticsManagerForce = 0x1;
    /**
     * Also read by EventUploader when building its client, so changing it after the first upload
     * does not change the interceptors.
     */
    public static boolean debugEnabled = true;
    /**
     * Batch size for each upload, and the queue length that triggers an upload when no option bit
     * is set.
     */
    private static int MAX_SIZE = 200;
    private static TSLAnalyticsManager sInstance;
    /**
     * Filled by the background MacFetchTask and read or filled in by upload.
     */
    String mMac;
    private Context mContext;
    private EventStore eventStore;
    private EventUploader uploader;
    /**
     * Zero at start, so the first time-checked upload in a process is allowed as soon as the
     * network is available.
     */
    private long lastUploadTime = 0L;

    private TSLAnalyticsManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.eventStore = EventStore.getInstance(context);
        // Starts the MAC lookup in the background; upload repeats the lookup itself if mMac is
        // still empty.
        initMacAddress();
    }

    public static TSLAnalyticsManager getInstance(Context context) {
        // Locks on every call; only the first context is used, and the application context is kept
        // rather than the caller's.
        synchronized (TSLAnalyticsManager.class) {
            if (sInstance == null) {
                sInstance = new TSLAnalyticsManager(context);
            }
        }
        return sInstance;
    }

    public void setConfig(boolean debugEnabled, String baseUrl) {
        TSLAnalyticsManager.debugEnabled = debugEnabled;
        TSLAnalyticsManager.baseUrl = baseUrl;
    }

    /**
     * Uses the live provider's location when its last fix succeeded, else the cached "lat,lon"
     * string, e.g. "31.2,121.5" gives latitude 31.2 and longitude 121.5; a string that fails to
     * parse leaves unparsed coordinates at 0.
     */
    final void recordEvent(String event, String eventTag, JsonObject attribute) {
        AnalyticsEvent analyticsEvent = new AnalyticsEvent();
        analyticsEvent.currentTime = System.currentTimeMillis();
        analyticsEvent.event = event;
        analyticsEvent.eventTag = eventTag;
        analyticsEvent.attribute = attribute;
        TerminusLocation location = LocationProvider.getInstance().getLastLocation();
        if (location != null && location.getStatus() == TerminusLocation.LocationStatus.STATUS_SUCCESS) {
            analyticsEvent.latitude = location.getLat();
            analyticsEvent.longitude = location.getLon();
        } else {
            String locationjson = (String) new Query<>(CacheManager.getDefault(), TerminusLocation.class.getName()).get();
            if (!TextUtils.isEmpty(locationjson)) {
                try {
                    analyticsEvent.latitude = Double.parseDouble(locationjson.split(",")[0]);
                    analyticsEvent.longitude = Double.parseDouble(locationjson.split(",")[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        analyticsEvent.UserId = getUserId();
        this.eventStore.insertEvent(analyticsEvent);
    }

    /**
     * Built on first use with whatever baseUrl holds then; a null baseUrl turns into the text
     * "null" in the upload URL.
     */
    private EventUploader getUploader() {
        if (uploader == null) {
            uploader = new EventUploader(baseUrl, mContext);
        }
        return uploader;
    }

    private void initMacAddress() {
        TaskExecutor.getInstance().execute(new MacFetchTask(this), 6);
    }

    private String getUserId() {
        return this.mContext.getSharedPreferences("app", Context.MODE_PRIVATE).getString("user_id", null);
    }

    public void upload() {
        final Gson newGson = new Gson();
        // The same list is later passed to deleteEvents, so events recorded while the post runs
        // have higher ids and stay queued.
        ArrayList<AnalyticsEvent> eventList = this.eventStore.getEvents(MAX_SIZE);
        Map<String, String> params = new HashMap<>();
        // An empty queue still posts, with Items as an empty JSON array.
        params.put("Items", newGson.toJson(eventList));
        params.put("EquipmentModel", Build.MODEL);
        params.put("EquipmentId", ChannelUtils.getUdid(mContext));
        int mNetWorkType = NetworkUtils.getNetworkType(mContext);
        // Network type 1 is sent as 1, every other type as 2.
        params.put("NetType", (mNetWorkType == 1 ? 1 : 2) + "");
        // MAC fallback order: the stored field, then a fresh lookup that is saved to preferences
        // when found, then the previously saved preference value.
        if (TextUtils.isEmpty(mMac)) {
            mMac = NetworkUtils.getMac();
            if (TextUtils.isEmpty(mMac)) {
                mMac = AppPrefs.getMac(mContext);
            } else {
                AppPrefs.savePhoneMac(mContext, mMac);
            }
        }
        if (!TextUtils.isEmpty(mMac)) {
            params.put("Mac", mMac);
        }
        String mImei = AppUtils.getIMEI(mContext);
        if (!TextUtils.isEmpty(mImei)) params.put("Imei", mImei);
        try {
            String result = getUploader().post(params);
            JSONObject object = new JSONObject(result);
            int ErrorCode = object.getInt("ErrorCode");
            // ErrorCode 0 or above counts as success; a negative code or an unparsable reply keeps
            // the events queued for the next upload.
            boolean success = ErrorCode >= 0;
            if (success) {
                this.eventStore.deleteEvents(eventList);
                lastUploadTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录不带标签的事件
     */
    public void trackEvent(String event) {
        event(event, null);
    }

    /**
     * 记录事件
     */
    public void event(String event, String eventTag) {
        // Events without explicit options use time-checked uploading.
        eventWithAttributesAndOptions(event, eventTag, null, AnalyticsManagerOptions.AnalyticsManagerCheckTime);
    }

    /**
     * 记录事件
     */
    public void eventWithAttributes(String event, String eventTag, JsonObject attribute) {
        eventWithAttributesAndOptions(event, eventTag, attribute, AnalyticsManagerOptions.AnalyticsManagerCheckTime);
    }

    /**
     * 记录事件
     */
    public void eventWithOptions(String event, String eventTag, AnalyticsManagerOptions options) {
        eventWithAttributesAndOptions(event, eventTag, null, options);
    }

    /**
     * 记录事件
     */
    public void eventWithAttributesAndOptions(String event, String eventTag, JsonObject attribute, AnalyticsManagerOptions options) {
        // Returns at once; storing the event and any resulting upload happen later on the
        // executor's thread.
        TaskExecutor.getInstance().execute(new RecordEventTask(this, event, eventTag, attribute, options), 6);
    }


    final boolean shouldUpload(AnalyticsManagerOptions options) {
        // No network means no upload, even with the Force flag.
        if (!NetworkUtils.isNetworkAvailable(mContext))
            return false;
        boolean result = (options.value() & AnalyticsManagerForce) != 0;
        if (result)
            return true;
        result = (options.value() & AnalyticsManagerCheckTime) != 0;
        if (result) {
            // 5 * 60 * 1000 ms is five minutes, compared strictly: a last upload 4 minutes ago
            // gives false, 6 minutes ago gives true.
            result = System.currentTimeMillis() - lastUploadTime > 5 * 60 * 1000;
        } else {
            result = this.eventStore.getEventCount() >= MAX_SIZE;
        }
        return result;
    }

    /**
     * Each constant's value is a single bit; shouldUpload checks Force before CheckTime, so Force
     * wins when both bits are set.
     */
    public enum AnalyticsManagerOptions {
        AnalyticsManagerForce(1),
        AnalyticsManagerCheckTime(2);
        private int value;

        AnalyticsManagerOptions(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Set through setConfig; EventUploader appends the upload path to it.
     */
    public static String baseUrl;

}
