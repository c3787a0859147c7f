/*
 * Runs report work on the IntentService worker thread, one intent at a time. The report action
 * saves and uploads a single record. The resume action syncs every class registered with
 * ReportManager, each through a newly created adapter.
 */
package com.dorsario.lock.library.report;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcelable;

import java.util.Iterator;
import java.util.Map;

/**
 * report封装类
 */
public class ReportService extends IntentService {


    public ReportService() {
        super("ReportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final ReportManager manager = ReportManager.getInstance(this);
        if ("com.dorsario.lock.library.action.REPORT".equals(intent.getAction())) {
            Parcelable data = intent.getParcelableExtra("extra.data");
            manager.saveAndUpload(data);
        }

        if ("com.dorsario.lock.library.action.RESUME_REPORT".equals(intent.getAction())) {
            // Walks the manager's adapterFactories map directly, so only classes registered before
            // this intent runs are synced.
            for (Iterator iterator = manager.adapterFactories.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ReportAdapterFactory factory = (ReportAdapterFactory) entry.getValue();
                manager.sync((Class<?>) entry.getKey(), factory.create());
            }
        }

    }
}
