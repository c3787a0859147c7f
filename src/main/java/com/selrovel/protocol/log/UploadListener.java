/*
 * Handles the first stage of a log file upload as the UploadClient listener. Once the file
 * transfer succeeds, the returned up-uri is trimmed and passed with the file and the same callback
 * to LwpLogReporter.uploadFileInfo. A transfer failure goes straight to the callback's onFailure,
 * and progress is ignored.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.upload.UploadClient;
import com.selrovel.protocol.upload.UploadRequest;
import com.selrovel.protocol.upload.UploadResult;

import java.io.File;
import java.util.Map;

final class UploadListener implements UploadClient.UploadClientListener {
    final File file;
    final LwpLogReporter.UploadCallback callback;

    UploadListener(File file, LwpLogReporter.UploadCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map<String, String> params) {
        String fileName = params.get("up-uri");
        if (fileName != null) {
            int index = fileName.lastIndexOf("/");
            // For a/b/log.txt the last slash is at index 3, leaving log.txt; a slash only at the
            // start or only at the end keeps the whole value.
            if (index > 0 && (index + 1) < fileName.length()) { // keep only the last path segment
                LwpLogReporter.uploadFileInfo(file, fileName.substring(index + 1), callback);
            } else {
                LwpLogReporter.uploadFileInfo(file, fileName, callback);
            }
            LwpLogReporter.logger.debug("[Log] upload log file result success " + file.getName());
        }
    }

    @Override
    public void onFailure(UploadRequest request, UploadResult.Failure failure) {
        LwpLogReporter.logger.debug("[Log] upload log file failed");
        this.callback.onFailure();
    }

    @Override
    public void onProgress(UploadRequest request, int current, int total) {
        // do nothing
    }
}
