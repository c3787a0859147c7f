/*
 * Builds and holds one shared set of request components: a BasicNetwork over an HurlStack, a
 * DiskBasedCache under cache/request, an ExecutorDelivery, a RequestQueue and, when possible, a
 * DiskLruCache in a request/file cache directory. instance creates them once from the first
 * Context it receives, and later calls return that same object.
 */
package com.alibaba.doraemon.impl.request;

import org.apache.http.impl.client.HttpClientBuilder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alibaba.doraemon.impl.cache.DiskLruCache;
import com.alibaba.doraemon.request.UrlRewriter;

import java.io.File;
import java.io.IOException;

@SuppressLint("NewApi")
public class Volley {
    private static int DEFAULT_POOL_SIZE = 1024 * 100;

    /**
     * Created lazily by instance and never replaced.
     */
    private static Volley               mInstance;

    private final Network               mNetwork;

    private final DiskBasedCache        mCache;

    private final ResponseDelivery      mDelivery;

    private final RequestQueue          mRequestQueue;
    
    /**
     * Lower bound for the external file cache size, 20 MiB.
     */
    private final int MIN_SDCARD_CAPACITY = 20 * 1024 * 1024;
    
    /**
     * Stays null when opening throws IOException or when neither an external nor an internal cache
     * directory is available.
     */
    private DiskLruCache               mDiskLurCache;
    
    protected Volley(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            HttpClientBuilder.create().setUserAgent("selrovel/0").build();
            throw new NullPointerException();
        }
        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
        HurlStack stack = new HurlStack();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) { 
            System.setProperty("http.keepAlive", "false"); 
        }
        
        mNetwork = new BasicNetwork(stack, context);
        mCache = new DiskBasedCache();
        mCache.setCacheDir("cache/request");
        mDelivery = new ExecutorDelivery();

        mRequestQueue = new RequestQueue();
        
        // init disk lru cache 
        try {
            // The external cache directory is preferred, but its size limit comes from the whole
            // external storage volume.
            File externalCacheDir = context.getExternalCacheDir();
            if(externalCacheDir != null) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                StatFs statfs = new StatFs(path);
                long size = 0;
                // The limit is the volume's total bytes divided by 204; a 64 GiB volume gives
                // about 321 MiB. From API 18 on the long getters are used; on older versions the
                // block size is cast to long before multiplying.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    size = statfs.getBlockSizeLong() * statfs.getBlockCountLong() / 204;
                } else {
                    size = (long) statfs.getBlockSize() * statfs.getBlockCount() / 204;
                }
                
                // Small volumes are raised to the floor; for example, 2 GiB / 204 is about 10 MiB,
                // which becomes 20 MiB.
                if(size < MIN_SDCARD_CAPACITY)
                size = MIN_SDCARD_CAPACITY;
                
                String fileCapPath = externalCacheDir.getAbsoluteFile() + "/request/file";
                File fileCache = new File(fileCapPath);
                fileCache.mkdirs();
                mDiskLurCache = DiskLruCache.open(fileCache, 1, 1, size);
            } else {
                // Without an external cache directory, the internal cache directory is used with a
                // fixed 30 MiB limit.
                File internalCache = context.getCacheDir();
                if(internalCache != null) {
                    String fileCapPath = internalCache.getAbsoluteFile() + "/request/file";
                    File fileCache = new File(fileCapPath);
                    fileCache.mkdirs();
                    mDiskLurCache = DiskLruCache.open(fileCache, 1, 1, 30 * 1024 * 1024L);
                }
            }
        } catch (IOException e) {
            // The failure is only printed, so construction still succeeds with mDiskLurCache left
            // null.
            e.printStackTrace();
        }
    }

    /**
     * The first call's Context builds the instance and later contexts are ignored. The method is
     * already synchronized, so the inner block repeats the same guard.
     */
    public static synchronized Volley instance(Context context) {
        if (mInstance == null) {
            synchronized (Volley.class) {
                if (mInstance == null)
                    mInstance = new Volley(context);
            }
        }

        return mInstance;
    }
    
    public Cache cache() {
        return mCache;
    }
    
    public ResponseDelivery delivery() {
        return mDelivery;
    }
    
    public DiskLruCache diskLurCache() {
        return mDiskLurCache;
    }
    
    public Network network() {
        return mNetwork;
    }

    public RequestQueue queue() {
        return mRequestQueue;
    }

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        // The constructor always builds a BasicNetwork, so the rewriter reaches it.
        if(mNetwork instanceof BasicNetwork) {
            ((BasicNetwork)mNetwork).setUrlRewriter(urlRewriter);
        }
    }
}
