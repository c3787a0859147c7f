/*
 * Owns the registered file loggers and schedules their upkeep on a TaskExecutor. periodicFlush
 * queues a flush on every call and, at most once per interval, an upload of the previous hour's
 * files and a cleanup of files older than three days. It also handles remote log commands, which
 * can start an upload for a given date, switch the retry and verbose flags, or change the global
 * log level. UploadTask picks each logger's file for the chosen date and hands it to
 * LwpLogReporter with an UploadCallback that decides whether the file is deleted afterwards.
 */
package com.selrovel.protocol.log;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;

import com.selrovel.protocol.ConnectionManager;
import com.selrovel.protocol.ProtocolConfig;
import com.selrovel.protocol.callback.Applier;
import com.selrovel.protocol.dispatch.CommandDispatcher;
import com.selrovel.protocol.task.TaskExecutor;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.FROYO)
public class LogManager implements CommandDispatcher.CommandHandler {

    /**
     * Logger for the manager's own messages, also used by the tasks and upload callbacks through
     * their manager reference.
     */
    Logger internalLogger = LoggerProvider.getSdkLogger();
    // execute interval
    long intervalMs = 1000 * 60 * 30;
    // last interval execute timestamp
    long lastFlushTime = 0;
    // upload task
    UploadTask uploadTask = new UploadTask(null, false, null, false);
    /**
     * The same task instances are reused for every periodic flush and cleanup.
     */
    TaskExecutor.Task flushTask = new FlushTask(this, "flush-log");
    // runs at most once per interval
    TaskExecutor.Task cleanTask = new CleanTask(this, "clean-log");
    // parses the date of an upload command
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault());
    // loggers collection
    List<FileLogger> loggers = new ArrayList<FileLogger>();
    ConnectionManager appConfig;

    TaskExecutor executor;

    public LogManager(TaskExecutor executor, ConnectionManager appConfig) {
        this.appConfig = appConfig;
        this.executor = executor;
    }

    /**
     * The cutoff is three calendar days before now; Calendar rolls the month back as needed, so a
     * run on the 2nd of a month lands on the day before the previous month's last day.
     */
    final void cleanOldFiles() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 3);
        long cutoff = cal.getTime().getTime();
        // Iterates over a copy, so a logger registered while cleanup runs does not disturb the
        // loop.
        for (FileLogger logger : new ArrayList<FileLogger>(loggers)) {
            File directory = logger.getDirectory();
            if (directory == null) {
                continue;
            }
            // listFiles returns null when the directory cannot be read, and that logger is then
            // skipped.
            File[] toDelete = directory.listFiles(new OldFileFilter(this, cutoff));
            if (toDelete != null) {
                for (File file : toDelete) {
                    boolean deleted = file.delete();
                    logger.infoFormatted("", directory.getName(), deleted);
                }
            }
        }
    }

    /**
     * Only FileLoggers are tracked; any other Logger is ignored, so it is never flushed, cleaned
     * or uploaded.
     */
    public void register(Logger logger) {
        if (logger instanceof FileLogger) {
            loggers.add((FileLogger) logger);
        }
    }


    /**
     * intervalMs is 1000*60*30, or 30 minutes, measured with elapsedRealtime; since lastFlushTime
     * starts at 0, the first upload and cleanup run only once the device has been up for 30
     * minutes.
     */
    public void periodicFlush() {
        // execute always
        executor.execute(flushTask);
        // but interval for upload and clean
        if (SystemClock.elapsedRealtime() - this.lastFlushTime < intervalMs) {
            return;
        }
        // The timestamp is taken before queuing, so a failed upload or cleanup still waits a full
        // interval before the next attempt.
        this.lastFlushTime = SystemClock.elapsedRealtime();
        // The periodic upload runs only while ProtocolConfig.enableRetry is set, which the
        // openUploadLog and closeUploadLog commands toggle; cleanup runs regardless.
        if (ProtocolConfig.enableRetry) {
            executor.execute(uploadTask);
        }
        // remove old files
        executor.execute(cleanTask);
    }


    // commands: upload [date], openUploadLog, closeUploadLog, openErrorStack, closeErrorStack, setLevel
    @Override
    public void handle(String payload, Applier<String> complete) {
        // Replies through complete with an error text, the upload task's file list, or the payload
        // followed by execute done; an exception anywhere is answered with its message and logged.
        try {
            if (StringUtils.isEmpty(payload)) {
                complete.apply("required body command");
                return;
            }
            if (payload.startsWith("upload")) {
                // An upload with a date is upload, a space, then a date in dateFormat's
                // yyyy-MM-dd_HH pattern; a parse failure lands in the catch below. Command uploads
                // set includeAll, so every logger's file is sent, not only the uploadable ones.
                String[] split = payload.split(" ");
                if (split.length == 1) {
                    executor.execute(new UploadTask(null, false, complete, true));
                } else {
                    Date date = dateFormat.parse(split[1]);
                    executor.execute(new UploadTask(date, false, complete, true));
                }
                return;
            }
            if ("openUploadLog".equals(payload)) {
                ProtocolConfig.enableRetry = true;
            } else if ("closeUploadLog".equals(payload)) {
                ProtocolConfig.enableRetry = false;
            } else if ("openErrorStack".equals(payload)) {
                ProtocolConfig.verboseLogging = true;
            } else if ("closeErrorStack".equals(payload)) {
                ProtocolConfig.verboseLogging = false;
            } else if (payload.startsWith("setLevel ")) {
                // valueOf needs the exact enum name such as WARN, and any other text throws and is
                // answered as a command error. Unrecognized commands fall through and are still
                // answered as done.
                String level = payload.replace("setLevel ", "");
                ProtocolConfig.logLevel = FileLogger.Level.valueOf(level);
            }
            complete.apply(payload + " execute done");
        } catch (Exception e) {
            complete.apply("log command error " + e.getMessage());
            internalLogger.logError("[Log] command error", e);
        }
    }

    /**
     * Uploads each eligible logger's file for one hour; stale marks a file that is no longer being
     * written, which UploadCallback deletes after a successful upload.
     */
    class UploadTask extends TaskExecutor.Task {
        final LogManager manager = LogManager.this;
        // for upload a file of given time
        Date date;
        // delete the file after upload whatever the result
        boolean force;
        // to return upload accepted message
        Applier<String> callback;
        // upload every logger's file, not only uploadable ones
        boolean includeAll;

        UploadTask(Date date, boolean force, Applier<String> callback, boolean includeAll) {
            super("upload-log", true);
            this.date = date;
            this.force = force;
            this.callback = callback;
            this.includeAll = includeAll;
        }

        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            // without a given date the previous hour is uploaded on each run
            Date fileDate = date;
            boolean stale = false;
            if (fileDate == null) {
                // Calendar rolls back across midnight, so at 00:15 this picks 23:15 of the day
                // before, and that file is always stale.
                now.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY) - 1);
                fileDate = now.getTime();
                stale = true;
            } else {
                Calendar target = Calendar.getInstance();
                target.setTime(fileDate);
                // A given date is stale unless its month, day and hour match now, so the file
                // currently being written is uploaded but kept.
                if (target.get(Calendar.MONTH) != now.get(Calendar.MONTH)
                        || target.get(Calendar.DATE) != now.get(Calendar.DATE)
                        || target.get(Calendar.HOUR_OF_DAY) != now.get(Calendar.HOUR_OF_DAY)) {
                    stale = true;
                }
            }

            StringBuilder sb = new StringBuilder();
            sb.append("upload files:");
            for (FileLogger logger : loggers) {
                if (includeAll || logger.isUploadable()) { // upload common logs
                    File file = logger.fileForDate(fileDate);
                    if (file != null && file.exists()) { // historical data exists
                        // Each file gets its own callback, which carries this task's stale flag.
                        LwpLogReporter.UploadCallback loggerCallback = new UploadCallback(this, stale, file);
                        sb.append(file.getName()).append(";");
                        if ("stat".equals(logger.getPrefix())) { // upload performance data
                            LwpLogReporter.uploadPerfLog(file, includeAll, loggerCallback);
                        } else { // upload other logs
                            LwpLogReporter.uploadFile(file, includeAll, loggerCallback);
                        }
                    }
                }
            }
            // The reply lists each file handed to LwpLogReporter, each name followed by a
            // semicolon, and is sent after the loop has started every upload.
            if (callback != null) {
                callback.apply(sb.toString());
            }
        }
    }
}
