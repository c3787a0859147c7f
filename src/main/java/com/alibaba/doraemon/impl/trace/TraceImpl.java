/*
 * Writes trace log lines for one trace id to a FileLogger chosen by category. It also keeps an
 * in-memory history of recent lines per trace id, so an error can be written together with the
 * lines that led up to it. startTrace gets a shared TraceIdReference, increments it, sets the
 * current thread's trace id and registers this instance with TraceRefChecker; endTrace reverses
 * those steps. The static sLogCache and sLogIdList pair holds up to 30 trace ids and evicts the
 * oldest; the listener installed by init removes an id from both, and from TraceId.sTraceIdRefs,
 * once its counts reach zero. info, error and the bridge methods write through mFileLogger, which
 * only innerStartTrace or fill2OutputStream sets.
 */
package com.alibaba.doraemon.impl.trace;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class TraceImpl implements Trace{
    private static final String TAG = "Trace";
    /**
     * The character with code 1, placed between the fields of every line buildLog produces.
     */
    public static final char LOG_ITEM_SEPARATOR = 1;
    //日志类型
    private static final String WRITE_TO_FILE_LOG_I = "I";//信息
    private static final String WRITE_TO_FILE_LOG_B = "B";//通信
    private static final String WRITE_TO_FILE_LOG_E = "E";//错误
    private static final String WRITE_TO_FILE_LOG_T = "T";//内部错误
    //缓存日志信息
    private static final int CACHE_LOG_NUM = 30;
    /**
     * Keeps cached ids in insertion order so the oldest can be evicted. Both collections are
     * changed only while holding the lock on sLogCache.
     */
    public static final ArrayList<String> sLogIdList = new ArrayList<String>(CACHE_LOG_NUM);
    public static final HashMap<String, LogCache> sLogCache = new HashMap<String, LogCache>(CACHE_LOG_NUM);
    /**
     * This instance's cache entry, looked up lazily on the first append. It can be evicted from
     * sLogCache while still held here, in which case later appends go to the detached object.
     */
    private LogCache mLogCache;
    protected static TraceIdTransmitter sTraceIdTransmitter = new TraceIdTransmitter();
    private static TraceRefChecker sTraceRefChecker = new TraceRefChecker();
    private String mTraceId;
    private TraceIdReference mTraceIdRef;
    private FileLogger mFileLogger = null;
    private String mCategory = null;
    /**
     * Appends a line to this trace's history and returns the whole history. mOccurError is reset
     * within the same call, so the buffer is cleared only when ended is true. Example: info A and
     * info B return "A", then "AB"; error C returns "ABC" and empties the buffer, so the next
     * error reports only lines after C.
     */
    private synchronized String appendLogCache(String log, boolean ended) {
        if (mLogCache == null) {
            mLogCache = getLogCache(mCategory, mTraceId, true);
        }
        if (mLogCache != null) {
            mLogCache.mCacheLog.append(log);
            log = mLogCache.mCacheLog.toString();
            mLogCache.mOccurError = mLogCache.mOccurError || ended;
            if (mLogCache.mOccurError) {
                mLogCache.mCacheLog.setLength(0);
                mLogCache.mOccurError = false;
            }
        }
        return log;
    }

    /**
     * Maps params by count: one gives category; two give category and traceId; three or more give
     * category, traceId and text, ignoring any extra elements. The line is date, this trace's id,
     * traceId, type, an empty field, category, text and a newline.
     */
    private String buildLog(String type, String... params) {
        String category = "";
        String text = "";
        String traceId = "";
        if (params != null) {
            int length = params.length;
            switch (length) {
                case 1:
                    category = params[0];
                    break;
                case 2:
                    category = params[0];
                    traceId = params[1];
                    break;
                default:
                    category = params[0];
                    traceId = params[1];
                    text = params[2];
                    break;
            }
        }
        String line = "";
        DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
        ddStringBuilder.append(CommonUtils.getDateWithMillis(System.currentTimeMillis()));
        try {
            ddStringBuilder.append(LOG_ITEM_SEPARATOR).append(mTraceId);
            ddStringBuilder.append(LOG_ITEM_SEPARATOR).append(traceId);
            ddStringBuilder.append(LOG_ITEM_SEPARATOR).append(type).append(LOG_ITEM_SEPARATOR);
            ddStringBuilder.append(LOG_ITEM_SEPARATOR).append(category);
            ddStringBuilder.append(LOG_ITEM_SEPARATOR).append(text);
            ddStringBuilder.append("\n");
            line = ddStringBuilder.toString();
        } catch (ArrayIndexOutOfBoundsException e) {
            line = CommonUtils.getDateWithMillis(System.currentTimeMillis()) + LOG_ITEM_SEPARATOR + mTraceId + LOG_ITEM_SEPARATOR + traceId + LOG_ITEM_SEPARATOR + type + LOG_ITEM_SEPARATOR + LOG_ITEM_SEPARATOR + category + LOG_ITEM_SEPARATOR + text + "\n";
        }

        return line;
    }

    /**
     * Runs under the sLogCache lock so the map and the id list stay in step. A created entry's id
     * goes to the tail of the list, and the head is evicted once the list exceeds CACHE_LOG_NUM.
     */
    private LogCache getLogCache(String category, String traceId, boolean create) {
        LogCache logCache = null;
        synchronized (sLogCache) {
            try {
                logCache = sLogCache.get(traceId);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
            if (logCache == null && create) {
                logCache = new LogCache();
                logCache.mTraceId = traceId;
                logCache.mCategory = category;
                sLogCache.put(traceId, logCache);
                sLogIdList.add(traceId);
                if (sLogIdList.size() > CACHE_LOG_NUM) {
                    String oldestId = sLogIdList.remove(0);
                    sLogCache.remove(oldestId);
                }
            }
        }
        return logCache;
    }

    /**
     * Registers the cleanup listener; each call adds another one. Without it, this code removes
     * cache entries only through the 30-entry eviction.
     */
    public static void init() {
        TraceIdReference.addListener(new TraceIdReference.TraceIdRefListener() {
            @Override
            public void onTraceIdRefChanged(TraceIdReference ref) {
                // 引用计数都为0时,删除掉没有用的数据
                if (ref.getTransferRefCount() == 0 && ref.getRefCount() == 0) {
                    String traceId = ref.getTraceId();
                    synchronized (sLogCache) {
                        sLogCache.remove(traceId);
                        sLogIdList.remove(traceId);
                    }
                    TraceId.sTraceIdRefs.remove(traceId);
                }
            }
        });
    }

    /**
     * A second start on the same instance still replaces mFileLogger and mCategory, but then
     * returns before taking another reference. When logDirectory is non-empty it becomes the
     * category field of an info line. Afterwards it drains traces that were collected without
     * endTrace, releasing one reference for each and logging a T line.
     */
    private void innerStartTrace(String logDirectory, String flag, String traceId, String... params) {
        try {
            mFileLogger = FileLogger.getFileLogger(flag);
            mCategory = flag;
            String message = "";
            if (mTraceIdRef != null) {
                return;
            }
            mTraceIdRef = TraceId.getTraceIdRef(traceId, "s");
            mTraceId = mTraceIdRef.getTraceId();
            mTraceIdRef.incRef();
            TraceId.setThreadTraceId(mTraceId);
            if (!TextUtils.isEmpty(logDirectory)) {
                String[] array = new String[params.length + 1];
                array[0] = logDirectory;
                System.arraycopy(params, 0, array, 1, params.length);
                info(array);
            }
            sTraceRefChecker.startRef(logDirectory, mTraceIdRef, this);
            List<TraceIdReference> list = sTraceRefChecker.checkRef();
            for (TraceIdReference ref : list) {
                ref.decRef();
                // With a single param, buildLog puts this message in the category field.
                message = buildLog(WRITE_TO_FILE_LOG_T, "traceErr: " + ref.getTag() + " should call endTrace !");
                mFileLogger.traceLog(message, 0);
                appendLogCache(message, false);
            }
        } catch (NoSuchMethodError e) {
            DoraemonLog.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void bridge(String from, String to) {
        // Only debug mode enforces startTrace first; otherwise the line is written with whatever
        // mTraceId holds.
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // from lands in the category field and to in the traceId field.
        String buildLog = buildLog(WRITE_TO_FILE_LOG_B, from, to);
        mFileLogger.traceLog(buildLog, 0);
        appendLogCache(buildLog, false);
    }

    @Override
    public void bridgeFrom(String from) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // Puts this trace's own id in the traceId field.
        String buildLog = buildLog(WRITE_TO_FILE_LOG_B, from, mTraceId);
        mFileLogger.traceLog(buildLog, 0);
        appendLogCache(buildLog, false);
    }

    @Override
    public void bridgeTo(String to) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // Passes this trace's own id as the first param, so it also lands in the category field.
        String buildLog = buildLog(WRITE_TO_FILE_LOG_B, mTraceId, to);
        mFileLogger.traceLog(buildLog, 0);
        appendLogCache(buildLog, false);
    }

    /**
     * Marks the checker entry ended before releasing, so a later collection of this object is not
     * reported as unended. The thread's trace id is cleared only when this thread holds no more
     * references. mTraceIdRef is set to null, so a repeated endTrace does nothing and a later
     * startTrace can take a new reference.
     */
    @Override
    public void endTrace() {
        if (mTraceIdRef != null) {
           sTraceRefChecker.endRef(this);
        }
        if (mTraceIdRef != null) {
            if (mTraceIdRef.decRef() == 0) {
                TraceId.setThreadTraceId(null);
            }
            mTraceIdRef = null;
        }
    }

    @Override
    public void error(String... params) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        // Writes the error line at level 0, then the accumulated history ending with it at level
        // 1, clearing the history.
        String buildLog = buildLog(WRITE_TO_FILE_LOG_E, params);
        mFileLogger.traceLog(buildLog, 0);
        String appendLogCache = appendLogCache(buildLog, true);
        mFileLogger.traceLog(appendLogCache, 1);
    }

    @Override
    public void fill2OutputStream(OutputStream output, String category, int flag, Date startDate, Date endDate) {
        // Only levels 0 and 1 are accepted, the two levels traceLog is called with here. Note that
        // this replaces mFileLogger.
        if (flag > 1) {
            throw new RuntimeException("the trace level is not supported");
        }
        mFileLogger = FileLogger.getFileLogger(category);
        mFileLogger.cloneLog(startDate, endDate, flag, output);
    }

    @Override
    public void fillAll2OutputStream(OutputStream output, int fillToLevel, Date earliest, Date latest) {
        FileLogger.cloneAllLog(earliest, latest, fillToLevel, output);
    }

    @Override
    public void info(String... params) {
        if (Doraemon.getDebugMode() && TextUtils.isEmpty(mTraceId)) {
            throw new RuntimeException("You should call startTraceLog firstly !!");
        }
        String buildLog = buildLog(WRITE_TO_FILE_LOG_I, params);
        mFileLogger.traceLog(buildLog, 0);
        appendLogCache(buildLog, false);
    }

    @Override
    public Message obtainMessage(Runnable r) {
        return TraceIdTransmitter.obtainMessage(r);
    }

    @Override
    public void startTrace(String logDirectory, String flag, String... traceId) {
        // Uses the id only when exactly one is given; any other count passes null.
        if (traceId != null && traceId.length == 1) {
            innerStartTrace(logDirectory, flag, traceId[0]);
        } else {
            innerStartTrace(logDirectory, flag, null);
        }
    }

    @Override
    public Callable<?> wrapCallable(Callable<?> c) {
        return TraceIdTransmitter.wrapCallable(c);
    }

    @Override
    public Runnable wrapRunnable(Runnable r) {
        return TraceIdTransmitter.wrapRunnable(r);
    }

    @Override
    public void fillAll2OutputStream(String category, OutputStream output, int fillToLevel, Date earliest, Date latest) {
        FileLogger.cloneAllLog(category, earliest, latest, fillToLevel, output);
    }

    /**
     * History for one trace id; mOccurError is set and cleared inside a single appendLogCache
     * call.
     */
    public static class LogCache {
        public StringBuffer mCacheLog = new StringBuffer();
        public String mCategory = null;
        public String mTraceId;
        boolean mOccurError = false;
    }
}
