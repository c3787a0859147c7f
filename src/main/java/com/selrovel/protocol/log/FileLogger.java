/*
 * Buffers log records in memory and appends them in batches to a file in one directory, whose name
 * comes from the prefix and the current time, so a new time value starts a new file. Each level
 * method filters by ProtocolConfig.logLevel, queues a LogRecord under the lock and then calls
 * flushPending, which writes only once the batch reaches maxPending; the level methods also
 * forward to an optional delegate. Opening a new output stream fires the RotateListener, and a
 * failure to create or open a file switches the logger off, after which every record is dropped.
 */
package com.selrovel.protocol.log;

import android.os.Process;

import com.selrovel.protocol.ProtocolConfig;
import com.dorsario.lock.service.util.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * a file logger that log messages to a directory.
 */
public class FileLogger implements Logger {
    // buffered log records
    List<LogRecord> pending = new ArrayList<LogRecord>();
    // log's target directory
    File directory;
    // log's file name prefix
    String prefix;
    // file's output stream
    FileOutputStream stream;
    // wraps another logger
    Logger delegate;
    // concurrent access control
    ReentrantLock lock = new ReentrantLock();
    // disabled means unable to write to directory
    boolean enabled = false;
    // raw mode has no timestamp / pid / level
    boolean rawMode = false;
    // uploadable means will be uploaded to a remote server
    boolean uploadable = false;
    // when file changes, call the listener
    RotateListener rotateListener;
    // flushes once the log count reaches this value
    int maxPending;
    private final String space = " ";
    private final String lineSeparator = System.getProperty("line.separator");


    /**
     * The directory is kept only if it already exists; otherwise enabled stays false, directory
     * stays null and the logger never writes, though a delegate still receives messages.
     */
    public FileLogger(File directory, String prefix,
                      boolean rawMode, boolean uploadable,
                      RotateListener rotateListener,
                      int maxPending
    ) {
        this.prefix = prefix;
        this.rawMode = rawMode;
        this.uploadable = uploadable;
        this.rotateListener = rotateListener;
        this.maxPending = maxPending;
        if (directory != null && directory.exists()) {
            this.enabled = true;
            this.directory = directory;
        }
    }

    /**
     * Defaults are timestamped lines, not uploadable, no rotation listener, and a batch of 20
     * records per write.
     */
    public FileLogger(File directory, String prefix) {
        this(directory, prefix, false, false, null, 20);
    }

    public String getPrefix() {
        return prefix;
    }

    public File getDirectory() {
        return directory;
    }

    public boolean isUploadable() {
        return uploadable;
    }

    @Override
    public void debugFormatted(String format, Object... args) {
        debug(String.format(format, args));
    }

    @Override
    public void infoFormatted(String format, Object... args) {
        info(String.format(format, args));
    }

    @Override
    public void warnFormatted(String format, Object... args) {
        warn(String.format(format, args));
    }

    /**
     * Writes locally first, then forwards to the delegate unconditionally, so the delegate gets
     * the message even when this logger is disabled or the level is filtered out; info, warn and
     * debug follow the same pattern.
     */
    @Override
    public void error(String msg) {
        log(Level.ERROR, msg, null);
        if (delegate != null) {
            delegate.error(msg);
        }
    }

    public void setDelegate(Logger logger) {
        this.delegate = logger;
    }

    @Override
    public void info(String msg) {
        log(Level.INFO, msg, null);
        if (delegate != null) {
            delegate.info(msg);
        }
    }

    @Override
    public void warn(String msg) {
        log(Level.WARN, msg, null);
        if (delegate != null) {
            delegate.warn(msg);
        }
    }

    @Override
    public void debug(String msg) {
        log(Level.DEBUG, msg, null);
        if (delegate != null) {
            delegate.debug(msg);
        }
    }

    /**
     * Unlike the other level methods, any throwable from writing or from the delegate is swallowed
     * here.
     */
    @Override
    public void logError(String msg, Throwable error) {
        try {
            log(Level.ERROR, msg, error);
            if (delegate != null) {
                delegate.logError(msg, error);
            }
        } catch (Throwable ignore) {
        }
    }

    public void queueWarn(String msg) {
        // bypasses level to ensure important messages
        if (!this.enabled) {
            return;
        }
        lock.lock();
        try {
            // Index 0 puts the record ahead of everything already buffered, so it becomes the
            // first line of the next batch written.
            pending.add(0, new LogRecord(Level.WARN, msg, null));
        } finally {
            lock.unlock();
        }
        flushPending();
    }

    /**
     * Every level method funnels through here; a record is timestamped when it is created, not
     * when its batch is written.
     */
    private void log(Level level, String msg, Throwable error) {
        if (!this.enabled) {
            return;
        }
        // Levels compare by declaration order DEBUG, INFO, WARN, ERROR; with logLevel WARN, DEBUG
        // and INFO records are dropped while WARN and ERROR are kept.
        if (level.ordinal() < ProtocolConfig.logLevel.ordinal()) {
            return;
        }
        lock.lock();
        try {
            pending.add(new LogRecord(level, msg, error));
        } finally {
            lock.unlock();
        }
        flushPending();
    }

    /**
     * Returns without writing until the buffer holds maxPending records, so with the default of 20
     * the 20th record triggers the write, and a periodic call on a smaller buffer writes nothing.
     * The lock is reentrant, so a rotation listener that calls queueWarn from inside openFile does
     * not deadlock.
     */
    public void flushPending() {
        if (pending.size() < maxPending) {
            return;
        }
        lock.lock();
        try {
            // The file is chosen for the current time, so when the formatted time changes the
            // batch goes into a newly created file.
            File file = fileForDate(new Date());
            openFile(file);
            // The buffer is swapped out before writing, so records added from here on start a
            // fresh batch, and a batch dropped below is lost rather than retried.
            List<LogRecord> toFlush = pending;
            pending = new ArrayList<LogRecord>();
            // No stream means the file could not be opened; the logger turns itself off and this
            // batch is discarded.
            if (stream == null) {
                disable();
                return;
            }
            // The size limit is checked before writing, so a file can exceed maxLogFileSize by up
            // to one batch, and once it is over the limit every later batch for that file is
            // discarded.
            if (file.length() > ProtocolConfig.maxLogFileSize) {
                return;
            }
            for (LogRecord record : toFlush) {
                if (record == null) {
                    continue;
                }
                // Each record becomes one UTF-8 encoded line, or several lines when a stack trace
                // is attached.
                stream.write(record.format().toString().getBytes("utf-8"));
            }
            stream.flush();
        } catch (Exception ignore) {
        } finally {
            lock.unlock();
        }
    }


    /**
     * LogManager also uses this to locate past files for upload, so the name built here must match
     * the file written at that time.
     */
    public File fileForDate(Date date) {
        return new File(directory, String.format("%s_%s.log", prefix, DateUtils.formatHour(date)));
    }

    /**
     * Returns true only when it opened a new stream. A missing file is created along with its
     * directory, and the stream to the previous file is closed so the append below targets the new
     * file; if the file already exists, an open stream is kept.
     */
    private boolean openFile(File toOpen) {
        if (!toOpen.exists()) {
            try {
                // first time of the hour create the file, rotate
                if (!toOpen.getParentFile().exists() && !toOpen.getParentFile().mkdirs()) {
                    disable();
                    return false;
                }
                if (!toOpen.createNewFile()) {
                    disable();
                    return false;
                }
                if (stream != null) {
                    stream.close();
                    stream = null;
                }
            } catch (IOException e) {
                disable();
                return false;
            }
        }
        // Opened in append mode, so reopening an existing file adds to it instead of truncating
        // it.
        if (stream == null) {
            try {
                stream = new FileOutputStream(toOpen, true);
            } catch (FileNotFoundException e) {
                return false;
            }
            // Fires on every new stream, including the first open after construction, and not only
            // when a file is created.
            if (rotateListener != null) {
                rotateListener.onRotate();
            }
            return true;
        }
        return false;
    }

    private void disable() {
        this.enabled = false;
    }

    public static interface RotateListener {

        void onRotate();
    }

    /**
     * Declaration order is the severity order that log compares ordinals against.
     */
    public static enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    /**
     * Inner class, so format can read the owning logger's rawMode and separator settings.
     */
    class LogRecord {

        Level level;
        Date time;
        String message;
        Throwable error;

        LogRecord(Level level, String message, Throwable error) {
            this.level = level;
            this.time = new Date();
            this.message = message;
            this.error = error;
        }

        public StringBuilder format() {
            StringBuilder sb = new StringBuilder();
            // Raw mode writes the message alone followed by the line separator, and drops the
            // timestamp, pid, level and any error.
            if (rawMode) {
                return sb.append(message).append(lineSeparator);
            }
            sb.append(DateUtils.formatTimestamp(time))
                    .append(space)
                    .append(Process.myPid())
                    .append(space)
                    .append(level.name()).append(space)
                    .append(message);
            if (error != null) {
                sb.append(space);
                // Falls back to the exception class name when there is no message.
                if (null == error.getMessage()) {
                    sb.append(error.getClass().getName());
                } else {
                    sb.append(error.getMessage());
                }
            }
            if (error != null) {
                sb.append(lineSeparator);
                PrintWriter writer = null;
                try {
                    StringWriter stringWriter = new StringWriter();
                    writer = new PrintWriter(stringWriter);
                    // The full stack trace follows on its own lines, captured through a
                    // StringWriter.
                    error.printStackTrace(writer);
                    sb.append(stringWriter.toString());
                } catch (Throwable ignore) {
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
            sb.append(lineSeparator);
            return sb;
        }
    }
}
