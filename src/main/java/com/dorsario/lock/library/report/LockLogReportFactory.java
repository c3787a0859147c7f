/*
 * Stores lock log records in a local KeyReportDB and sends batches of them to the server for the
 * report framework. The factory keeps the context in a static field that every adapter it creates
 * reads, so a factory must be constructed before create() is called. Each adapter passes storage
 * calls to the database and decides from elapsed time and network type when a periodic upload is
 * due. It posts a batch's data fields with device details and broadcasts any Data object the
 * server returns.
 */
package com.dorsario.lock.library.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dorsario.lock.bluetooth.DeviceFinder;
import com.dorsario.lock.bluetooth.LockManager;
import com.dorsario.lock.database2.KeyReportDB;
import com.dorsario.lock.library.domain.DBKeyLogBean;
import com.dorsario.lock.library.util.ServerRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 锁日志上传适配类
 */

public class LockLogReportFactory implements ReportAdapterFactory<DBKeyLogBean> {

    /**
     * Static, so it holds the context from the most recent constructor call and is shared by all
     * adapters created afterwards, including adapters from other factory instances.
     */
    private static Context mContext;
    public LockLogReportFactory(Context context) {
        mContext = context;
    }

    @Override
    public ReportAdapter<DBKeyLogBean> create() {
        return new LockLogReportAdapter();
    }

    /**
     * ReportManager creates a new adapter, and so looks up the database again, for each save and
     * for each class it syncs.
     */
    private static class LockLogReportAdapter implements ReportAdapter<DBKeyLogBean> {

        private KeyReportDB database;

        LockLogReportAdapter() {
            // Obtained through getInstance with the static context, so mContext must already be
            // set when an adapter is built.
            database = KeyReportDB.getInstance(mContext);
        }

        @Override
        public boolean isDue(long lastReportTimestamp, int currentNetworkType) {
            // With a stored timestamp of 0 the gap is the whole current epoch time, so types 1 and
            // 4 are due at once.
            long since = System.currentTimeMillis();
            boolean result = false;
            // 网络类型取值来自 NetworkUtils.getNetworkType
            switch (currentNetworkType) {
                // Type 1 needs more than 10 minutes (600000 ms) and type 4 more than 5 minutes
                // (300000 ms). Example: a last report 7 minutes ago is due for type 4 but not for
                // type 1. Every other type is never due.
                case 1:

                    if (since - lastReportTimestamp > 10 * 60 * 1000) {
                        result = true;
                    }
                    return result;
                case 4:
                    if (since - lastReportTimestamp > 5 * 60 * 1000) {
                        result = true;
                    }
                    return result;
            }
            return result;
        }

        @Override
        public void delete(List<DBKeyLogBean> lockLogBeen) {
            if (LockManager.isDebugEnabled()) {
                Log.i("LockLogReportAdapter", "delete LoginBean size: " + lockLogBeen.size());
            }
            // ReportManager calls this only after upload returned true for the same list.
            database.deleteRecords(lockLogBeen);
        }

        @Override
        public boolean upload(List<DBKeyLogBean> lockLogBeen) {
            if (LockManager.isDebugEnabled()) {
                Log.i("LockLogReportAdapter", "begin upload lock log count: " + lockLogBeen.size());
            }
            try {
                ApplicationInfo info = null;
                try {
                    // Missing package info is only printed; info stays null and the default
                    // SDKSource is used below.
                    info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                List<Object> operations = new ArrayList<>();
                for (DBKeyLogBean actionsBean :
                        lockLogBeen) {
                    // Only each record's data field is sent; List.toString later turns the list
                    // into a bracketed, comma-separated form of each element's toString.
                    operations.add(actionsBean.data);
                }
                String productKey = null;
                if (info != null && info.metaData != null) {
                    productKey = info.metaData.getString("TERMINUS_PRODCUTKEY");
                }

                Map<String, String> params = new HashMap<>();
                params.put("SystemVersion", Build.VERSION.RELEASE);
                params.put("EquipmentModel", Build.MODEL);
                params.put("CountryCode", "86");
                params.put("Items", operations.toString());
                // An absent or empty TERMINUS_PRODCUTKEY meta-data value falls back to "tsl".
                if(!TextUtils.isEmpty(productKey)) {
                    params.put("SDKSource", productKey);
                } else {
                    params.put("SDKSource", "tsl");
                }
                params.put("SDKVersion", "2.2.5");
                String mobile = DeviceFinder.getUserPhone(mContext);
                // MobileNo is left out, not sent empty, when no phone number is available.
                if (!TextUtils.isEmpty(mobile)) {
                    params.put("MobileNo", mobile);
                }
                ServerRequest request = new ServerRequest("/LockOpenLog/Upload");
                String result = request.post(mContext, params);
                // An empty or null reply counts as failure, so the caller keeps the records in the
                // database for a later attempt.
                if (TextUtils.isEmpty(result)) {
                    return false;
                }
                if (LockManager.isDebugEnabled()) {
                    Log.d("LockLogReportAdapter", "server response :" + result);
                }
                JSONObject object = new JSONObject(result);
                int code = object.getInt("ErrorCode");
                // Any non-negative ErrorCode counts as success. A missing ErrorCode or a reply
                // that is not JSON throws and ends in the catch below, returning false.
                boolean status = code >=0;
                if (LockManager.isDebugEnabled()) {
                    if (status) {
                        Log.i("LockLogReportAdapter", "upload success size: " + lockLogBeen.size());
                    } else {
                        Log.i("LockLogReportAdapter", "upload lock log fail");
                    }
                }
                if (status) {
                    // The broadcast only carries the server's Data object as text; whether it is
                    // sent does not change the returned status.
                    JSONObject data = object.optJSONObject("Data");
                    if (data == null) {
                        if (LockManager.isDebugEnabled()) {
                            Log.d("LockLogReportAdapter", "no valid data, do not send broadcast");
                        }
                    } else {
                        Intent intent = new Intent("com.dorsario.lock.library.report.RESULT");
                        intent.putExtra("data", data.toString());
                        mContext.sendBroadcast(intent);
                    }
                }
                return status;
            } catch (Exception e) {
                if (LockManager.isDebugEnabled()) {
                    Log.w("LockLogReportAdapter", "upload lock log fail", e);
                }
                return false;
            }
        }

        @Override
        public List<DBKeyLogBean> load(int count) {
            // ReportManager asks for 20 records after each save and for 10 in a sync without full
            // upload.
            return database.getRecentRecords(count);
        }

        @Override
        public List<DBKeyLogBean> loadPending() {
            // sync uses this when the network type is 1 or an upload is due.
            return database.getRecordsByTime();
        }
        @Override
        public List<DBKeyLogBean> loadAll() {
            // sync uses this when neither the network type is 1 nor an upload is due; a null list
            // is logged as size 0.
            List<DBKeyLogBean> list = database.getRecordsByResult();
            if (LockManager.isDebugEnabled()) {
                Log.i("LockLogReportAdapter", "loadAllImport size: " + (list == null ? 0 : list.size()));
            }
            return list;
        }

        @Override
        public void add(DBKeyLogBean data) {
            if (LockManager.isDebugEnabled()) {
                Log.i("LockLogReportAdapter", "begin add");
            }
            database.insertRecord(data);
        }

        @Override
        public boolean isFullUpload() {
            // Always true, so sync picks records from loadPending or loadAll even when no upload
            // is due.
            return true;
        }
    }
}
