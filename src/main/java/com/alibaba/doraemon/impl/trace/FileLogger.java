package com.alibaba.doraemon.impl.trace;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.crash.CrashHandler;
import com.alibaba.doraemon.crash.CrashMonitor;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据category分类记录日志到文件
 */
public class FileLogger implements Handler.Callback {

    /** 日志缓存大小 **/
    private static final int             LOG_STRBUFFER_SIZE   = 1024;

    private static final int             MEMORY_TYPE          = 1;

    private static final int             SDCARD_TYPE          = 0;

    private static final String          TAG                  = FileLogger.class.getSimpleName();

    public final static String[]         sFileNames           = { "trace_info.log", "trace_error.log" };
    
    public final static String[]         sAttentionUsers      = { "22003", "21097", "21105", "21050", "21074", "23005" };
    
    private static final String MOTU_MODULE_NAME              = "Trace";

    private static final String MOTU_MONITOR_POINT            = "FileSize";
    
    /** 每个logger对象就是logger根目录下面的一个子目录 **/
    private static final Map<String, FileLogger> sCache                = new HashMap<String, FileLogger>();

    /** 已创建的category列表 **/
    private static final List<String>    sCategorys           = new ArrayList<String>();

    private int                          mStorageType         = 0;
    /** 日志存放目录 **/
    private String                       mStorageDir          = null;

    private String                       mCategory            = null;

    /** 日志文件按小时命名 **/
    private final SimpleDateFormat       mFileNameSdf         = new SimpleDateFormat("yyyy-MM-dd-HH");

    private Handler                      mMainHandler;

    /**
     * 日志文件序号，
     * <ul>
     * <li>[0]正常日志:trace_info.log</li>
     * <li>[1]发生的异常:trace_error.log</li>
     * </ul>
     */
    private OpenedFile[]                 mOpenedFiles         = new OpenedFile[2];

    /**
     * 日志文件序号，
     * <ul>
     * <li>[0]正常日志缓存:trace_info.log</li>
     * <li>[1]发生的异常缓存:trace_error.log</li>
     * </ul>
     */
    private StringBuilder[]              mStringBuilders      = new StringBuilder[2];

    private CrashHandler          crashListener        = new CrashHandler() {

                                                          @Override
                                                          public void onCaughtCrash(Thread t, Throwable ex) {
                                                              FileLogger.this.forceFlush();
                                                              StringBuilder errBuffer = new StringBuilder();
                                                              errBuffer.append(CommonUtils.getDateWithMillis(System.currentTimeMillis()));
                                                              errBuffer.append('\u0001');
                                                              errBuffer.append("-1");
                                                              errBuffer.append('\u0001');
                                                              errBuffer.append("E");
                                                              errBuffer.append('\u0001');
                                                              errBuffer.append("");
                                                              errBuffer.append('\u0001');
                                                              errBuffer.append(ex.getMessage());
                                                              errBuffer.append(" ");
                                                              for (StackTraceElement el : ex.getStackTrace()) {
                                                                  errBuffer.append('\u0001');
                                                                  errBuffer.append(el.toString());
                                                                  errBuffer.append(" ");
                                                              }
                                                              errBuffer.append("\n");
                                                              FileLogger.this.syncWriteTrace2File(errBuffer.toString(), MEMORY_TYPE);
                                                              FileLogger.this.syncWriteTrace2File(errBuffer.toString(), SDCARD_TYPE);
                                                          }
                                                      };

    /**
     * 根据目录名称获取FileLogger实例, 目录名称使用语义化命名，符合linux命名规范
     * 
     * @param category
     */
    private FileLogger(String category){
        mCategory = category;
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        createStorageDir();
        
        com.alibaba.doraemon.threadpool.Thread _thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        if (_thread != null) {
            _thread.addThread2Group(TAG);
            _thread.setGroupConcurrents(1);
            _thread.start(new Runnable() {

                @Override
                public void run() {
                    try {
                        File cacheDir = new File(mStorageDir);
                        if (cacheDir.isDirectory()) {
                            File[] existedDir = cacheDir.listFiles();
                            if (existedDir == null) {
                                return;
                            }
                            for (File f : existedDir) {
                                if (!f.isDirectory()) {
                                    String name = f.getName();
                                    String key = name.substring(0, name.indexOf("."));
                                    if (isNeedDel(key)) {
                                        f.delete();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        mStringBuilders[0] = new StringBuilder(LOG_STRBUFFER_SIZE * 2);
        mStringBuilders[1] = new StringBuilder(LOG_STRBUFFER_SIZE * 2);

        CrashMonitor _crashMonitor = (CrashMonitor) Doraemon.getArtifact("CRASHMONITOR");
        if (_crashMonitor != null) {
            _crashMonitor.registerCrashHandler(crashListener);
        }
    }

    /** 汇总打包所有常用文件 begin,end Category[trace_info][trace_error] **/
    public static void cloneAllLog(Date begin, Date end, int type, OutputStream out) {
        if (begin == null || end == null || begin.after(end)) {
            return;
        }
        List<FileLogger> loggers = null;
        synchronized (sCache) {
            if (sCache.size() > 0) {
                loggers = new ArrayList<FileLogger>();
                for (Map.Entry<String, FileLogger> en : sCache.entrySet()) {
                    loggers.add(en.getValue());
                }
            }
        }

        if (loggers != null) {
            for (FileLogger logger : loggers) {
                logger.forceFlush();
            }
        }

        File doraemonFolder = getUserStorageDir();
        if (doraemonFolder == null) {
            return;
        }
        SimpleDateFormat mFileNameSdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        String strBegin = mFileNameSdf.format(begin);
        String strEnd = mFileNameSdf.format(end);
        readLogFormDir(doraemonFolder, strBegin, strEnd, type, out);
    }

    /**
     * 创建当前category的日志目录，sd卡可用时优先使用sd卡
     * 
     * @return
     */
    private File createStorageDir() {
        try {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                mStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                        + File.separator + "data" + File.separator + Doraemon.getContext().getPackageName()
                        + File.separator + "files" + File.separator + "trace" + File.separator + mCategory;
                File cacheDir = new File(mStorageDir);
                if (cacheDir.isDirectory()) {
                    mStorageType = SDCARD_TYPE;
                    return cacheDir;
                }
                if (cacheDir.mkdirs()) {
                    mStorageType = SDCARD_TYPE;
                    return cacheDir;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mStorageDir = Doraemon.getContext().getFilesDir().getPath() + File.separator + "data" + File.separator + "trace" + File.separator
                      + mCategory;
        File cacheDir = new File(mStorageDir);
        if (cacheDir.isDirectory()) {
            mStorageType = MEMORY_TYPE;
            return cacheDir;
        }
        if (cacheDir.mkdirs()) {
            mStorageType = MEMORY_TYPE;
            return cacheDir;
        }
        return null;
    }

    /**
     * 按目录名称获取单例对象
     * 
     * @param category 不传或者传空字符，采用_default目录记录日志；如需汇总日志输出，按该目录名称进行归档
     * @return
     */
    public static FileLogger getFileLogger(String category) {
        if (TextUtils.isEmpty(category)) {
            category = "_default";
        }
        synchronized (sCache) {
            FileLogger logger = sCache.get(category);
            if (logger == null) {
                logger = new FileLogger(category);
                sCache.put(category, logger);
                sCategorys.add(category);
            }
            return logger;
        }
    }

    private FileChannel getLogFileWriter(int type) {
        Date now = new Date();
        String logTag = mFileNameSdf.format(now) + "." + sFileNames[type];
        if (mOpenedFiles[type] == null || mOpenedFiles[type].mFile == null || !mOpenedFiles[type].mFile.getAbsolutePath()
            .endsWith(logTag) || mOpenedFiles[type].mFileChannel == null || !mOpenedFiles[type].mFileChannel.isOpen()
            || !mOpenedFiles[type].mFile.exists()) {
            if (mOpenedFiles[type] == null) {
                mOpenedFiles[type] = new OpenedFile();
            }
            boolean calculated = false;
            if (mOpenedFiles[type] != null && mOpenedFiles[type].mFileChannel != null) {
                try {
                    mOpenedFiles[type].mFileChannel.close();
                    if (!mOpenedFiles[type].mFile.getAbsolutePath().endsWith(logTag)) {
                        recordLogSize(mOpenedFiles[type].mFile.getAbsolutePath(),mOpenedFiles[type].mFile.length());
                        calculated = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mOpenedFiles[type].mFile = new File(mStorageDir + File.separator + logTag);
            try {
                if (!calculated && !mOpenedFiles[type].mFile.exists()) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(now);
                    cal.add(Calendar.HOUR_OF_DAY, -1);
                    String lastLogTag = mFileNameSdf.format(cal.getTime()) + "." + sFileNames[type];
                    File lastFile = new File(mStorageDir + File.separator + lastLogTag);
                    if (lastFile.exists()) {
                        // 记录上个小时日志文件的大小
                        recordLogSize(lastFile.getAbsolutePath(),lastFile.length());
                    }
                }

                mOpenedFiles[type].mFile.getParentFile().mkdirs();
                mOpenedFiles[type].mFileChannel = new FileOutputStream(mOpenedFiles[type].mFile.getAbsolutePath(), true).getChannel();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mOpenedFiles[type].mFileChannel;
    }

    /**
     * 获取存放所有日志的trace根目录
     * 
     * @return
     */
    private static File getUserStorageDir() {
        try {
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                String storageCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + "Android" + File.separator + "data" + File.separator + Doraemon.getContext().getPackageName()
                        + File.separator + "files" + File.separator + "trace";
                File cacheDir = new File(storageCacheDir);
                if (cacheDir.isDirectory()) {
                    return cacheDir;
                }
                if (cacheDir.mkdirs()) {
                    return cacheDir;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        String storageCacheDir = Doraemon.getContext().getFilesDir().getPath() + File.separator + "data" + File.separator + "trace";
        File cacheDir = new File(storageCacheDir);
        if (cacheDir.isDirectory()) {
            return cacheDir;
        }
        if (cacheDir.mkdirs()) {
            return cacheDir;
        }
        return null;
    }

    private boolean isAttentionUser(String userId) {
        if (sAttentionUsers.length > 0) {
            for (String usr : sAttentionUsers) {
                if (usr.equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isNeedDel(String key) {
        int rollBack = mStorageType == MEMORY_TYPE ? 5 : 10;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -1 * rollBack);
        Date d = cal.getTime();
        try {
            Date t = mFileNameSdf.parse(key);
            return t.before(d);
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * 递归打包
     * 
     * @param dirs
     * @param strBegin
     * @param strEnd
     * @param type
     * @param out
     */
    private static void readLogFormDir(File dirs, String strBegin, String strEnd, int type, OutputStream out) {
        File[] files = dirs.listFiles();
        if (files == null) {
            return;
        }
        for (File dg : files) {
            if (dg.isDirectory()) {
                readLogFormDir(dg, strBegin, strEnd, type, out);
            } else {
                byte[] buf = ByteArrayPool.getBuf(LOG_STRBUFFER_SIZE * 2);
                try {
                    String name = dg.getName();
                    if (name.endsWith("." + sFileNames[type])) {
                        String needCommpresskey = name.substring(0, name.indexOf("."));
                        if (needCommpresskey.compareTo(strBegin) < 0 || needCommpresskey.compareTo(strEnd) > 0) {
                            continue;
                        }
                        FileInputStream fs = new FileInputStream(dg);
                        try {
                            int length = -1;
                            while ((length = fs.read(buf)) != -1) {
                                out.write(buf, 0, length);
                            }
                        } finally {
                            fs.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ByteArrayPool.returnBuf(buf);
                }
            }
        }
    }
    
    private void recordLogSize(String absPath,long fileSize) {
        Statistics _statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (_statistics != null) {
            String userId = _statistics.getUid();
            if (Doraemon.MODE_GRAY == Doraemon.getRunningMode() && isAttentionUser(userId)) {
                _statistics.commitCountEvent(MOTU_MODULE_NAME, MOTU_MONITOR_POINT, absPath, fileSize);
            }
        }
    }

    /** ---------------- 文件读写操作 -------------------- **/
    class OpenedFile {

        public File        mFile;

        public FileChannel mFileChannel;
    }

    /**
     * 异步写入日志文件
     * 
     * @param trace
     */
    protected void asynWriteStr2File(final int traceType, final String trace, boolean needNotify) {
        if (trace == null) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread _thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        if (_thread == null) {
            return;
        }
        _thread.addThread2Group(TAG);
        _thread.setPriority(Priority.LOW);
        _thread.start(new FileWriteRunnable(trace, traceType, needNotify));
    }

    /** 相对比较耗时，建议在异步线程执行，如日志上传 **/
    public void cloneLog(Date begin, Date end, int type, OutputStream out) {
        if (TextUtils.isEmpty(mCategory) || begin == null || end == null || begin.after(end)) {
            return;
        }
        forceFlush();
        File doraemonFolder = createStorageDir();
        if (doraemonFolder == null) {
            return;
        }
        String strBegin = mFileNameSdf.format(begin);
        String strEnd = mFileNameSdf.format(end);
        readLogFormDir(doraemonFolder, strBegin, strEnd, type, out);
    }

    /** 强制将缓存中的日志写入文件 **/
    public void forceFlush() {
        File dataForder = createStorageDir();
        if (dataForder == null) {
            return;
        }
        boolean normalNeedWait = false;
        synchronized (this) {
            synchronized (mStringBuilders[0]) {
                if (mStringBuilders[0].length() > 0) {
                    asynWriteStr2File(0, mStringBuilders[0].toString(), mStringBuilders[1].length() <= 0);
                    mStringBuilders[0].setLength(0);
                    normalNeedWait = true;
                }
            }
            synchronized (mStringBuilders[1]) {
                if (mStringBuilders[1].length() > 0) {
                    asynWriteStr2File(1, mStringBuilders[1].toString(), true);
                    mStringBuilders[1].setLength(0);
                    normalNeedWait = true;
                }
            }
            if (normalNeedWait) {
                try {
                    wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        String toBeWrite = null;
        synchronized (mStringBuilders[msg.what]) {
            if (mStringBuilders[msg.what].length() <= 0) {
                return true;
            }
            toBeWrite = mStringBuilders[msg.what].toString();
            mStringBuilders[msg.what].setLength(0);
        }
        asynWriteStr2File(msg.what, toBeWrite, false);
        return true;
    }

    public void syncWriteTrace2File(String trace, int traceType) {
        if (trace == null) {
            return;
        }
        FileChannel writeChannel = getLogFileWriter(traceType);
        if (writeChannel == null) {
            return;
        }
        try {
            writeChannel.write(ByteBuffer.wrap(trace.getBytes()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 可跨线程调用，日志先写入缓存，再异步写入文件 **/
    public synchronized void traceLog(String log, int type) {
        String needTraceLog = null;
        synchronized (mStringBuilders[type]) {
            if (!mMainHandler.hasMessages(type)) {
                mMainHandler.sendEmptyMessageDelayed(type, 3000);
            }
            mStringBuilders[type].append(log);

            /** 用于判断该buffer存储是否占用太大内存 **/
            if (mStringBuilders[type].length() < LOG_STRBUFFER_SIZE) {
                return;
            }
            needTraceLog = mStringBuilders[type].toString();
            mStringBuilders[type].setLength(0);
        }
        asynWriteStr2File(type, needTraceLog, false);
    }

    class FileWriteRunnable implements Runnable {

        private String  mTrace;

        private int     mTraceType;

        private boolean mNeedNotify;

        /** 写入单条日志 **/
        public FileWriteRunnable(String trace, int traceType, boolean needNotify){
            this.mTrace = trace;
            this.mTraceType = traceType;
            this.mNeedNotify = needNotify;
        }

        @Override
        public void run() {
            syncWriteTrace2File(this.mTrace, this.mTraceType);
            if (mNeedNotify) {
                synchronized (FileLogger.this) {
                    FileLogger.this.notify();
                }
            }
        }
    }

    /**
     * 汇总指定category目录下的日志
     * 
     * @param category 日志子目录名称
     * @param begin
     * @param end
     * @param type
     * @param out
     */
    public static void cloneAllLog(String category, Date begin, Date end, int type, OutputStream out) {
        if (TextUtils.isEmpty(category) || begin == null || end == null || begin.after(end)) {
            return;
        }
        List<FileLogger> loggers = null;
        synchronized (sCache) {
            if (sCache.size() > 0) {
                loggers = new ArrayList<FileLogger>();
                for (Map.Entry<String, FileLogger> en : sCache.entrySet()) {
                    loggers.add(en.getValue());
                }
            }
        }

        if (loggers != null) {
            for (FileLogger logger : loggers) {
                logger.forceFlush();
            }
        }

        File doraemonFolder = getUserStorageDir();
        if (doraemonFolder == null) {
            return;
        }
        File cacheDir = new File(doraemonFolder, category);
        SimpleDateFormat mFileNameSdf = new SimpleDateFormat("yyyy-MM-dd-HH");
        String strBegin = mFileNameSdf.format(begin);
        String strEnd = mFileNameSdf.format(end);
        readLogFormDir(cacheDir, strBegin, strEnd, type, out);
    }
}
