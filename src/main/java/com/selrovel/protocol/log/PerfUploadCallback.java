/*
 * Turns the result of a performance log upload into the upload callback: the result is cast to
 * CoreResponse, Constants.Status.OK calls onSuccess, and every other status calls onFailure.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;

final class PerfUploadCallback implements ResultListener {
    final LwpLogReporter.UploadCallback callback;

    PerfUploadCallback(LwpLogReporter.UploadCallback callback) {
        this.callback = callback;
    }

    public void handleResponse(CoreResponse response) {
        // Logged at info level, unlike the debug level used for ordinary log files.
        LwpLogReporter.logger.infoFormatted("[Log] upload perf log file info result %s", response.status());
        if (response.status() == Constants.Status.OK) {
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    @Override
    public void onResult(Object result) {
        handleResponse((CoreResponse) result);
    }
}
