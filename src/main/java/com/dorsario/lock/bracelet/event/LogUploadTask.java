/*
 * Stores the day logs returned by the server into the local database, used as a background
 * callable by ReportLogManager.syncLogs. For each returned record it hands every series to
 * manager.saveLogs with its numeric type code. Nothing is written when the response failed or
 * carries no records.
 */
package com.dorsario.lock.bracelet.event;

import app.rx.ThrowingSupplier;

import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.bracelet.bean.BraceletLogInfo;

import java.util.List;

class LogUploadTask implements ThrowingSupplier<Boolean> {

    final ReportLogManager manager;
    final ApiResponse<List<BraceletLogInfo>> result;

    LogUploadTask(ReportLogManager manager, ApiResponse<List<BraceletLogInfo>> result) {

        this.manager = manager;
        this.result = result;
    }

    @Override
    public Boolean call() {
        if (result.isSuccess()) {
            if (result != null && !result.data.isEmpty()) {
                List<BraceletLogInfo> data = result.data;
                for (BraceletLogInfo info : data) {
                    // Type codes: 4 calories, 1 steps, 2 heart, 3 times, 5 distances, the same
                    // codes uploadPendingLogs sends.
                    manager.saveLogs(info.calories,info.deviceId, 4);
                    manager.saveLogs(info.steps,info.deviceId, 1);
                    manager.saveLogs(info.hearts,info.deviceId, 2);
                    manager.saveLogs(info.times,info.deviceId, 3);
                    manager.saveLogs(info.distances, info.deviceId, 5);
                }
            }
        }
        // Returns true in every case, so the caller's success branch posts RefreshEvent even when
        // nothing was stored.
        return true;
    }
}
