/*
 * Decides what happens to an uploaded log file: on success it is deleted if stale or forced, and
 * on failure only if forced, so a stale file whose upload failed stays for the next periodic run.
 */
package com.selrovel.protocol.log;

import java.io.File;

class UploadCallback implements LwpLogReporter.UploadCallback {
    final LogManager.UploadTask task;
    final boolean stale;
    final File file;

    UploadCallback(LogManager.UploadTask task, boolean stale, File file) {
        this.task = task;
        this.stale = stale;
        this.file = file;
    }

    @Override
    public void onSuccess() {
        task.manager.internalLogger.infoFormatted(
                "[Log] upload log success and delete %s %s",
                stale || task.force, file.getName());
        if (stale || task.force) {
            file.delete();
        }
    }

    @Override
    public void onFailure() {
        task.manager.internalLogger.infoFormatted(
                "[Log] upload log failed and deleteForce %s %s",
                task.force, file.getName());
        if (task.force) {
            file.delete();
        }
    }
}
