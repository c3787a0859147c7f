/*
 * Provides a two-layer disk cache. A store created by Na.a takes byte arrays with descriptions,
 * and a DiskLruCache takes streamed entries that each hold a content file and a completeness-flag
 * file. Both layers are opened lazily by the synchronized init, under a per-process subdirectory
 * of the external or internal cache storage, with a capacity derived from that storage's total
 * size. Reads try the Na layer first and then the huge cache under a per-key lock. write feeds the
 * Na layer only, while wirteHuge and appendHuge feed the huge cache. remove, clear and
 * getCacheSize span both layers.
 */
package com.alibaba.doraemon.impl.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.KeyLock;
import com.alibaba.wukong.auth.Na;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;

public class CacheImpl implements Cache {

    private final String              TAG                        = "Cache";
    private static final String       DEFAULT_DIR                = "";
    /**
     * Written as the first line of file 1 of a huge entry when the source stream was copied to its
     * end; readFromHuge marks an entry complete only when that line equals this value.
     */
    private static final String       TRUE                       = "t";
    /**
     * Written instead of TRUE when copying stopped on an IOException or a -255 read, so the entry
     * is still stored but marked incomplete.
     */
    private static final String       FALSE                      = "f";

    /**
     * Subdirectory under the chosen cache root; DEFAULT_DIR is used while it is null. It is read
     * only by init, so it must be set before the first operation opens the layers.
     */
    private String                    mCacheDir                  = null;
    /**
     * Created in init by Na.a from the data file path and an int capacity; has, read and remove
     * consult it before the huge cache.
     */
    private Na                    mCache;
    /**
     * Each entry has two files, 0 for content and 1 for the completeness flag plus optional
     * description; its size limit is five times the computed capacity.
     */
    private DiskLruCache              mHugeCache;
    /** 默认 1,代表 占用 sdcard 1/204 */
    private float                     mSdcardFactor              = 1 / 1f;
    /** 默认 1,代表 占用 cache 1/512 */
    private float                     mAppCacheFactor            = 1 / 1f;
    /** sdcard缓存百分比系数 */
    private final int                 SDCARD_PROPORTION          = 204;
    /** APP缓存百分比系数 */
    private final int                 APPCACHE_PROPORTION        = 512;
    /**
     * Floor for the internal capacity: with 2 GiB of storage, 2 GiB / 512 = 4 MiB, so 5 MB is used
     * instead.
     */
    private final int                 MIN_APPCACHE_CAPACITY      = 5 * 1024 * 1024;                       // 5 MB
    /**
     * Floor for the external capacity, also reached when StatFs fails and capacity stays 0; the
     * huge cache then gets 5 × 20 MB = 100 MB.
     */
    private final int                 MIN_SDCARD_CAPACITY        = 20 * 1024 * 1024;                      // 20 MB

    private final String              CACHE_FILE                 = "chocolate.cache";
    private final String              HUGE_CACHE_DIR             = "huge";

    /**
     * Locked by key around huge-cache reads in read, around wirteHuge and around huge-cache
     * removal, so these operations on one key do not interleave.
     */
    private KeyLock<String>           mKeyLock                   = new KeyLock<String>();
    private Context                   mAppContext;

    protected CacheImpl(Context context){
        // Keeps the application context rather than the caller's, so the long-lived cache does not
        // hold on to an Activity.
        mAppContext = context.getApplicationContext();
    }

    /**
     * 初始化cache
     */
    private synchronized boolean init() {
        // Public operations call init while a layer they need is still null, so the directory and
        // factors set beforehand are the ones applied; synchronized makes concurrent calls to init
        // run one after another.
        String dir = mCacheDir;
        if (dir == null) {
            dir = DEFAULT_DIR;
        }

        long capacity = 0;
        String prifix = null;
        boolean hasSdcard = false;
        try {
            // Any exception from the state query counts as no external storage, which sends init
            // to the internal cache directory.
            hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A factor of 0 skips external storage even when it is mounted.
        if (hasSdcard && mSdcardFactor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                if (mAppContext.getExternalCacheDir() != null) {
                    // /mnt/sdcard/Android/data/apkpackagename/cache
                    prifix = mAppContext.getExternalCacheDir().getAbsolutePath();
                }
                if (TextUtils.isEmpty(prifix)) {
                    // mnt/sdcard/
                    prifix = Environment.getExternalStorageDirectory().getAbsolutePath();
                }

            } else {
                if (Environment.getExternalStorageDirectory() != null) {
                    prifix = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }

            try {
                StatFs stat = new StatFs(prifix);
                long blockSize = 0;
                long blockCount = 0;

                // Total size is block size times block count; the long getters exist from
                // JELLY_BEAN_MR2 on, and older releases use the int ones.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    blockCount = stat.getBlockCountLong();
                } else {
                    blockSize = stat.getBlockSize();//os4.3及以下用该方式
                    blockCount = stat.getBlockCount();//os4.3及以下用该方式
                }
                capacity = (blockSize * blockCount);
                // Example with 64 GiB total and factor 1: 68,719,476,736 / 204 ≈ 336,860,180
                // bytes, about 321 MiB.
                capacity = (long) (capacity * mSdcardFactor / SDCARD_PROPORTION);

            } catch (IllegalArgumentException e) {
                // If StatFs rejects the path, capacity stays 0 and the floor below applies.
                e.printStackTrace();
            }

            // 不低于最小容量
            if (capacity < MIN_SDCARD_CAPACITY) {
                capacity = MIN_SDCARD_CAPACITY;
            }
            File cacheDir = new File(prifix, dir);
            // multi process : 互斥的
            String path = processIndependent(mAppContext, cacheDir.getAbsolutePath(), CACHE_FILE);
            try {
                // The capacity is capped at Integer.MAX_VALUE before the (int) cast, which at
                // factor 1 is reached at about 438 GB of storage.
                mCache = Na.a(path, (int) Math.min(capacity, Integer.MAX_VALUE), false);
                // Opened with app version 1 and two values per entry, matching the content and
                // flag files; the limit is five times capacity, about 1.6 GB in the 64 GiB
                // example.
                mHugeCache = DiskLruCache.open(new File(processIndependent(mAppContext,
                    cacheDir.getAbsolutePath(), HUGE_CACHE_DIR)), 1, 2, capacity * 5);
            } catch (VerifyError e) {
                // A VerifyError or IOException is only logged and can leave one or both layers
                // null, in which case init returns false and the next operation tries again.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (!(mAppCacheFactor == 0) && !(mAppContext.getCacheDir() == null)) { // /mnt/cache
            prifix = mAppContext.getCacheDir().getAbsolutePath();
            StatFs stat = new StatFs(prifix);
            long blockSize = 0;
            long blockCount = 0;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    blockSize = stat.getBlockSizeLong();
                    blockCount = stat.getBlockCountLong();
                } else {
                    blockSize = stat.getBlockSize();//os4.3及以下用该方式
                    blockCount = stat.getBlockCount();//os4.3及以下用该方式
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            capacity = (blockSize * blockCount);
            // Example with 8 GiB of internal storage and factor 1: 8,589,934,592 / 512 =
            // 16,777,216 bytes (16 MiB), above the 5 MB floor.
            capacity = (long) (capacity * mAppCacheFactor / APPCACHE_PROPORTION);

            if (capacity < MIN_APPCACHE_CAPACITY) {
                capacity = MIN_APPCACHE_CAPACITY;
            }
            File cacheDir = new File(prifix, dir);
            String path = processIndependent(mAppContext, cacheDir.getAbsolutePath(), CACHE_FILE);
            try {
                mCache = Na.a(path, (int) capacity, false);
                mHugeCache = DiskLruCache.open(new File(processIndependent(mAppContext,
                    cacheDir.getAbsolutePath(), HUGE_CACHE_DIR)), 1, 2, capacity * 5);
            } catch (VerifyError e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // True only when both layers are open.
        return !(mCache == null || mHugeCache == null);
    }

    /**
     * 因为一个应用存在多个进程，而cache是整个应用统一管理，跨进程cache会出现错误，需要进程独立
     */
    private String processIndependent(Context context, String absolutePath, String cacheFile) {
        // The mCache file and the DiskLruCache folder in init go under a subdirectory named after
        // this process. If this pid is not listed, the path without the process name is used.
        int myPid = android.os.Process.myPid();

        ActivityManager mActivityManager = (ActivityManager) context
            .getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager
                .getRunningAppProcesses();
            if (processes != null && processes.size() > 0) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // The directory is named from the process name, not the pid, so a restarted
                    // process finds the same files.
                    if (process.pid == myPid) {
                        String name = process.processName;
                        File cacheDir = new File(absolutePath, name);
                        File cacheFilePath = new File(cacheDir, cacheFile);
                        return cacheFilePath.getAbsolutePath();
                    }
                }
            }
        }

        File file = new File(absolutePath, cacheFile);
        return file.getAbsolutePath();
    }

    @Override
    public void setCacheDir(String cacheDir) {
        // Only stored here; it takes effect when init next runs.
        mCacheDir = cacheDir;
    }

    @Override
    public void setAppCacheFactor(float factor) {
        // Scales the 1/512 share: factor 2 gives capacity × 2 / 512, that is 1/256 of the internal
        // storage.
        mAppCacheFactor = factor;
    }

    @Override
    public void setSdcardFactor(float factor) {
        // Scales the 1/204 share: factor 2 gives 1/102 of the external storage.
        mSdcardFactor = factor;
    }

    @Override
    public boolean has(String key) {
        // Null or empty keys are rejected with a log before any init.
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "has key is null");
            return false;
        }

        // If either layer is still null, init is attempted for this call.
        if ((mCache != null && mHugeCache != null) || init()) {
            if (mCache.f(key, 0)) {
                return true;
            }

            CacheEntity magicEntity = readFromHuge(key);
            // Only the flag is wanted, so the content stream opened by the lookup is closed.
            if (magicEntity != null) {
                try {
                    magicEntity.getCacheData().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A huge entry whose flag file does not read t, such as one left by an interrupted
            // copy, yields false.
            return magicEntity != null && magicEntity.isIntegrity();
        }
        return false;
    }

    @Override
    public CacheEntity read(String key) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "read key is null");
            return null;
        }

        if ((mCache != null && mHugeCache != null) || init()) {
            // A hit in the Na layer is wrapped in a CacheEntityImpl from the entry's YAb and
            // mDescription fields.
            Na.b_2 entity = mCache.Re(key);
            if (entity != null) {
                return new CacheEntityImpl(entity.YAb, entity.mDescription);
            } else {
                try {
                    // The returned entity carries an open content stream, which the caller has to
                    // close.
                    mKeyLock.lock(key);
                    return readFromHuge(key);
                } finally {
                    mKeyLock.unlock(key);
                }
            }
        } else {
            return null;
        }

    }

    /**
     * 约定： disk 文件 0 存储内容; disk 文件 1 的第一行存储创建是否完全的标记，t : 完整 其它: 不完整, 第二行为描述信息
     */
    private CacheEntity readFromHuge(String key) {
        DiskLruCache.Snapshot snapshot = null;
        InputStream diskIn = null;
        try {
            // A null snapshot means nothing readable is stored for the key.
            snapshot = mHugeCache.get(key);
            if (snapshot == null) {
                return null;
            } else {
                // This content stream goes unclosed into the returned entity; the subclass lets
                // readers rewind it even when no mark was set.
                BufferedInputStream headIn = new BufferedInputStream(snapshot.getInputStream(0)) {

                    @Override
                    public synchronized void mark(int readlimit) {
                        // On JELLY_BEAN_MR2 and later the mark limit is capped at the current
                        // buffer length; earlier releases always use the full buffer length,
                        // whatever limit is requested.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            super.mark(
                                readlimit > buf.length ? buf.length : readlimit);// marker的长度不超过buffer的size
                        } else {
                            super.mark(buf.length);
                        }
                    }

                    /** 没有 mark 时，重新打开内容流并从头开始读 */
                    @Override
                    public synchronized void reset() throws IOException {
                        if (markpos == -1) {
                            // Clearing pos and count drops the buffered bytes, and markpos 0 lets
                            // a later reset go to super.reset and rewind to the start of the
                            // reopened stream.
                            pos = 0;
                            count = 0;
                            marklimit = 0;
                            markpos = 0;
                            if (in != null) {
                                in.close();
                            }
                            in = mHugeCache.get(key).getInputStream(0);// 重新走DiskLruCache.get()
                        } else {
                            super.reset();
                        }
                    }
                };
                // Length of file 1, which holds the flag plus an optional description; 0 means
                // nothing was written to it.
                long dataLength = snapshot.getLength(1);
                if (dataLength > 0) {
                    diskIn = snapshot.getInputStream(1);
                    if (diskIn == null) {
                        // 标记文件读取失败，视为不完整
                        return new CacheEntityImpl(headIn, null,
                            snapshot.getLength(0), false);
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(diskIn));
                    String isCompleteFlag = reader.readLine();
                    if (isCompleteFlag == null) {
                        // 创建不完全
                        return new CacheEntityImpl(headIn, null,
                            snapshot.getLength(0), false);
                    } else {
                        // find data
                        int readPosition = isCompleteFlag.getBytes().length;
                        if (dataLength - readPosition - 1 > 0) {
                            // Only the second line is read, so a description containing a newline
                            // comes back cut at that newline.
                            byte[] dataDescription = reader.readLine().getBytes();
                            return new CacheEntityImpl(headIn, dataDescription,
                                snapshot.getLength(0), TRUE.equals(isCompleteFlag));
                        } else {
                            return new CacheEntityImpl(headIn, null,
                                snapshot.getLength(0), TRUE.equals(isCompleteFlag));
                        }
                    }
                } else {
                    // 标记文件为空，视为不完整
                    return new CacheEntityImpl(headIn, null,
                        snapshot.getLength(0), false);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            // An IllegalStateException wipes the huge cache and reopens it with the same
            // directory, version, value count and maximum size; the lookup then returns null.
            try {
                mHugeCache.delete();
                mHugeCache = DiskLruCache.open(mHugeCache.getDirectory(), mHugeCache.appVersion,
                    mHugeCache.valueCount, mHugeCache.getMaxSize());
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } finally {
            // Only the flag stream is closed here; the reader wraps it, and the content stream
            // belongs to the returned entity.
            if (diskIn != null) {
                try {
                    diskIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return null;
    }

    @Override
    public boolean write(String key, byte[] data, byte[] description) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }
        boolean result = false;

        if (mCache != null || init()) {
            // Byte-array writes go to the Na layer only, so only mCache has to be open.
            result = mCache.write(key, data, description);
        }

        return result;
    }

    @Override
    public boolean write(String key, byte[] data, int maskTime, byte[] description) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirte key is null");
            return false;
        }
        boolean result = false;

        if (mCache != null || init()) {
            // Same as the three-argument write, with maskTime passed through to the Na layer.
            result = mCache.write(key, data, maskTime, description);

        }

        return result;
    }

    @Override
    public boolean wirteHuge(String key, InputStream in, byte[] description) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "wirteHuge key is null");
            return false;
        }
        // Passes append false, so any existing content for the key is replaced.
        return wirteHuge(key, in, description, false);
    }

    /**
     * @param description null表示不写描述信息
     */
    private boolean wirteHuge(String key, InputStream in, byte[] description, boolean append) {
        if ((mHugeCache == null) && !init()) {
            return false;
        }

        // A 5 KB buffer from ByteArrayPool, returned in the finally block whatever the outcome.
        byte[] cache = ByteArrayPool.getBuf(5 * 1024);
        OutputStream outStream = null;
        DiskLruCache.Editor editor = null;
        int isCompleteFlagTag = 0;// -1:complete; -255:error; others: incomplete

        try {
            mKeyLock.lock(key);
            editor = mHugeCache.edit(key);
            // 0: content; 1: complete flag + description;
            outStream = editor.newOutputStream(0, append);
            int offset = 0;
            // Copying ends on -1 (end of stream) or -255, which the tag legend treats as an error;
            // the last value read becomes the completion tag.
            while (((offset = in.read(cache)) != -1) && (offset != -255)) {
                outStream.write(cache, 0, offset);
            }
            isCompleteFlagTag = offset;
        } catch (IOException e) {
            e.printStackTrace();
            // After an IOException the flag written below becomes f.
            isCompleteFlagTag = -255;
        } finally {
            if (outStream != null) {
                try {
                    // File 0 is flushed and closed before file 1 is written and the edit is
                    // committed.
                    outStream.flush();
                    outStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            ByteArrayPool.returnBuf(cache);

            if (editor != null) {
                OutputStream headWriter = null;
                try {
                    // File 1 is always rewritten, not appended, so after appendHuge it holds only
                    // the new flag and description; a null description drops the previous one.
                    headWriter = editor.newOutputStream(1, false);
                    if (isCompleteFlagTag == -1) {
                        headWriter.write(TRUE.getBytes());
                    } else {
                        headWriter.write(FALSE.getBytes());
                    }
                    headWriter.write('\n');
                    if (description != null && description.length > 0) {
                        headWriter.write(description, 0, description.length);
                    }
                    // The edit is committed even when copying failed, so a partial entry stays
                    // readable, with its flag set to f.
                    editor.commit();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (headWriter != null) {
                        try {
                            headWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Unlocking in finally keeps a failed copy from leaving the key locked.
            mKeyLock.unlock(key);
        }
        // True only when the source reached end of stream (-1).
        return isCompleteFlagTag == -1;
    }

    @Override
    public boolean appendHuge(String key, InputStream in, byte[] description) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return wirteHuge(key, in, description, true);
    }

    @Override
    public boolean remove(String key) {
        if (TextUtils.isEmpty(key)) {
            DoraemonLog.e(TAG, "remove key is null");
            return false;
        }

        if ((mCache != null && mHugeCache != null) || init()) {
            // The Na removal runs outside the key lock; only the huge-cache removal is locked.
            boolean removeFromMagicCache = mCache.remove(key);
            try {
                mKeyLock.lock(key);
                if (mHugeCache.remove(key) && removeFromMagicCache) {
                    return true;
                }
                // A layer's removal failed, so the overall result is false.
                removeFromMagicCache = false;
            } catch (IOException e) {
                // On IOException the result is whatever the Na removal returned.
                e.printStackTrace();
            } finally {
                mKeyLock.unlock(key);
            }
            return removeFromMagicCache;
        }

        return false;
    }

    @Override
    public boolean clear() {
        if ((mCache != null && mHugeCache != null) || init()) {
            try {
                // The huge cache is wiped and reopened with its previous directory, version, value
                // count and size limit; a failure there is only logged, so the result reflects
                // mCache.clear alone.
                mHugeCache.delete();
                mHugeCache = DiskLruCache.open(mHugeCache.getDirectory(), mHugeCache.appVersion,
                    mHugeCache.valueCount, mHugeCache.getMaxSize());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return mCache.clear();
        }
        return false;
    }

    @Override
    public void close() {
        // Each layer is closed on its own; an IOException from the huge cache is logged and not
        // rethrown.
        if (mCache != null) {
            mCache.close();
        }
        try {
            if (mHugeCache != null) {
                mHugeCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public long getCacheSize() {
        if ((mCache != null && mHugeCache != null) || init()) {
            // Sum of both layers' sizes; 0 when they cannot be opened.
            return mCache.getCacheSize() + mHugeCache.size();
        }

        return 0;
    }

}
