/*
 * Routes report records to per-class adapters and uploads them in batches. Callers register a
 * factory for each record class. reportData then hands a record to ReportService, whose worker
 * calls saveAndUpload; that stores the record and uploads up to 20 stored ones. The service's
 * resume action calls sync for each registered class. sync picks records by network type and due
 * time and, after a successful upload, deletes them and saves the upload time in shared
 * preferences.
 */
package com.dorsario.lock.library.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.dorsario.lock.library.util.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportManager<T extends Parcelable> {

    /**
     * Created once with the application context; contexts passed to later getInstance calls are
     * ignored.
     */
    private static ReportManager sInstance;

    private final Context ctx;
    private SharedPreferences preferences;
    /**
     * Keyed by the record's exact class; lookups use getClass(), so a subclass of a registered
     * class is not found.
     */
    Map<Class<?>, ReportAdapterFactory<T>> adapterFactories = new HashMap<>();

    /**
     * @param context the context of ur app
     */
    private ReportManager(Context context) {
        this.ctx = context.getApplicationContext();
    }

    public static ReportManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ReportManager.class) {
                if (sInstance == null) {
                    sInstance = new ReportManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 上报 数据
     */
    public void reportData(Parcelable data) {
        Intent intent = new Intent(ctx, ReportService.class);
        intent.setAction("com.dorsario.lock.library.action.REPORT");
        intent.putExtra("extra.data", data);
        ctx.startService(intent);
    }

    /**
     * 保存并上传具体子 data
     *
     * @param extra the extra data
     */
    void saveAndUpload(Parcelable extra) {
        ReportAdapter<T> adapter = createAdapter(extra.getClass());
        // Unchecked cast; the factory registered for the record's class fixes the real type.
        adapter.add((T) extra);

        uploadBatch(adapter);
    }

    SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = ctx.getSharedPreferences("report_preference", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    ReportAdapter<T> createAdapter(Class<?> clazz) {
        ReportAdapterFactory<T> factory = adapterFactories.get(clazz);
        if (factory == null) {
            // A record whose class was never registered fails here, before anything is saved.
            throw new RuntimeException("do you have register ReportAdapterFactory for " + clazz.getName());
        }
        return factory.create();
    }

    public void register(Class<T> clazz, ReportAdapterFactory<T> factory) {
        // The first factory registered for a class is kept; later ones are ignored.
        if (!adapterFactories.containsKey(clazz)) {
            adapterFactories.put(clazz, factory);
        }
    }

    void uploadBatch(ReportAdapter<T> adapter) {
        int networkType = NetworkUtils.getNetworkType(ctx);
        // Network type 0 skips the upload, but the record just added stays stored for a later
        // attempt.
        if (networkType != 0) {
            List<T> data = adapter.load(20);
            if (data != null && data.size() > 0) {
                if (adapter.upload(data)) {
                    // Records are removed only after a successful upload; this path does not
                    // update the stored timestamp.
                    adapter.delete(data);
                }
            }
        }

    }

    void sync(Class<?> clazz, ReportAdapter<T> adapter) {
        SharedPreferences preferences = getPreferences();
        int networkType = NetworkUtils.getNetworkType(ctx);
        if (networkType != 0) {

            // Keyed by class name; a missing entry reads as 0, so the first sync treats the upload
            // as long overdue.
            long lastReportTimestamp = preferences.getLong(clazz.getName() + "_timestamp", 0);
            boolean isDue = adapter.isDue(lastReportTimestamp, networkType);

            List<T> data = null;
            if (adapter.isFullUpload()) {
                if (networkType == 1 || isDue) {
                    //wifi 网络上传  | 同时满足上传门槛值 上传
                    data = adapter.loadPending();
                } else {
                    data = adapter.loadAll();
                }
            } else {
                // Without full upload nothing is sent until due; then type 1 takes pending records
                // and every other type takes at most 10.
                if (isDue) {
                    if (networkType == 1) {
                        data = adapter.loadPending();
                    } else {
                        data = adapter.load(10);
                    }
                }
            }

            if (data != null && data.size() > 0) {
                if (adapter.upload(data)) {
                    adapter.delete(data);

                    // The timestamp is written only after a successful upload, so a failed batch
                    // is tried again at the next due check.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong(clazz.getName() + "_timestamp", System.currentTimeMillis());
                    editor.putInt(clazz.getName() + "_network_type", networkType);
                    editor.apply();
                }
            }
        }
    }

}
