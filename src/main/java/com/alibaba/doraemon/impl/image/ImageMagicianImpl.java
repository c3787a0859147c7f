/*
 * Binds images fetched by URL to Android views, either as a view's background or as an ImageView's
 * drawable. Per-view state lives in view tags, and shared bookkeeping lives in maps keyed by URL
 * or by an activity or list string. setImage is the entry point: it tries decoded bitmaps in
 * ImageMemoryCache, then small raw bytes held there, then joins or starts a Request.
 * ImageRequestReceiver decodes the response and hands it through the main-looper handler to
 * ImageDownloadListener, which binds every waiting view. Activity lifecycle callbacks and a hooked
 * list scroll listener pause, resume or cancel request groups named after the activity or list.
 * The memory cache's state listener drives event callbacks and leak reports.
 */
package com.alibaba.doraemon.impl.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.image.ImageDecoder;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.ScrollListenerHooker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Image处理过程：<br>
 * 1.判断内存缓存中是否有目标 BitmapDrawable，有则绑定，返回。<br>
 * 2.非fastScrollMode时，判断内存缓存中是否有目标Image bytes，有则解码、缓存并绑定，返回。<br>
 * 3.否则发起请求（由文件缓存客户端处理本地缓存），并设置监听Downloading Request的Listener为自己<br>
 * -3.1 请求成功，根据Response生成BitmapDrawable和bytes并缓存，绑定到等待中的View<br>
 * -3.2 请求失败，清除View上的请求标记并通知错误<br>
 * 
 */
@SuppressLint("NewApi")
public class ImageMagicianImpl extends ActivityLifecycleCallbacksCompat implements ImageMagician, APPStateListener {

    private static final String TAG = "ImageMagicianImpl";

    // View tag keys
    private static final int TAG_BACKGROUND = 428216579;

    /**
     * Tag key for the pending background Request a view waits on; it is cleared once the image
     * binds or the download fails.
     */
    private static final int TAG_BACKGROUND_REQ = 428216580;

    /**
     * Tag key for the MagicianDrawable bound as the ImageView's foreground image; cancelBinded
     * recycles it when the view gets another image.
     */
    private static final int TAG_DRAWABLE = 427951653;

    /**
     * Tag key for the Request the foreground side of an ImageView waits on; cancelBinded uses it
     * to take the view out of mDownloadingPool.
     */
    private static final int TAG_DRAWABLE_REQ = 427951654;

    /**
     * Tag key holding the URL asked for on the foreground side. ImageDownloadListener compares a
     * finished URL with it to decide which side of a waiting view the result belongs to.
     */
    protected static final int TAG_DRAWABLE_KEY = 425070865;

    /**
     * Tag key holding the URL asked for on the background side; dumpImageMemory pairs it with
     * TAG_DISPLAY_MODE_BKG to match views to cached bitmaps.
     */
    protected static final int TAG_BACKGROUND_KEY = 538052376;

    /**
     * Tag key for the view's owner, either the AbsListView passed in or the view's Context.
     * setParentStateListener sets it once, and it names the request group and decides fast-scroll
     * mode.
     */
    protected static final int TAG_PARENT = 425071122;

    /**
     * Flag tag set the first time setImage handles the background side, so the original background
     * is captured only once.
     */
    private static final int TAG_BACKGROUND_CACHED = 537920277;

    /**
     * Flag tag set the first time setImage handles the foreground side, so the original ImageView
     * drawable is captured only once.
     */
    private static final int TAG_DRAWABLE_CACHED = 538183191;

    /**
     * Tag key for the background the view had before any image was bound. It is restored on a null
     * URL, on unbind and when forceRefresh drops the current image.
     */
    private static final int TAG_BACKGROUND_PRIMITIVE = 538247940;

    /**
     * Tag key for the ImageView drawable shown before any image was bound, restored in the same
     * cases as the background original.
     */
    private static final int TAG_DRAWABLE_PRIMITIVE = 538247944;

    /**
     * Tag key set on a Request, not on a view. It holds the list of display modes the waiting
     * views asked for, and the receiver decodes the response once per entry.
     */
    private static final int TAG_DISPLAY_MODE = 538182405;

    /**
     * Tag key for the display mode of the background side; a missing value is read as 0
     * everywhere.
     */
    private static final int TAG_DISPLAY_MODE_BKG = 538247942;

    /**
     * Tag key for the display mode of the foreground side; a missing value is read as 0.
     */
    private static final int TAG_DISPLAY_MODE_DWB = 538247943;

    /**
     * Two-level memory cache: decoded BitmapDrawables keyed by URL plus display mode, and raw
     * image bytes keyed by URL.
     */
    private ImageMemoryCache mMemoryCache;

    /**
     * Message code ImageRequestReceiver uses for a response that carried a body; decode failures
     * still arrive under this code with error -3.
     */
    protected static final int DOWNLOAD_SUCCESS = 0x1999;

    /**
     * Message code for any failed response, a missing body, or a failed copy into pooled memory.
     */
    protected static final int DOWNLOAD_FAILED = 0x2010;

    /**
     * Handler on the main looper whose callback is ImageDownloadListener; it also runs the delayed
     * background GC and the second half of cache fills.
     */
    private Handler mMainHandler;

    /**
     * Single receiver set on every Request started here, so all downloads report back through the
     * same decode path.
     */
    private ImageRequestReceiver mResponseReceiver;

    /**
     * File cache client handed to each Request; fillImage2Cache, getImageCache and hasImageCache
     * also call it directly.
     */
    private ImageCache mImageFileCache;

    private Resources mRes;

    /**
     * Hash strings of lists in fast-scroll mode. While a view's owner list is in it, setImage
     * skips decoding cached raw bytes and goes straight to a request.
     */
    private List<String> mFastScrollListViews = new LinkedList<String>();

    /**
     * Receivers of progress, state, error and memory events; every call site skips null entries.
     */
    private LinkedList<ImageEventListener> mEventListeners;

    /**
     * Last resumed activity, cleared when destroyed. A download that finishes for a view of
     * another activity binds an empty MagicianDrawable instead of the bitmap.
     */
    private Activity mForegroundActivity;

    /**
     * Decoder for both cached bytes and downloaded responses; setDecoder may replace it, and both
     * decode paths throw if it is null.
     */
    private ImageDecoder mAppImageDecoder = new DefaultImageDecoder();

    /**
     * Limit of 500 × 1024 = 512,000 bytes for raw image bytes kept in the memory cache's byte
     * level; larger images stay only in the file cache.
     */
    private static final int LEVEL2_MEMORY_IMAGE_MAX_SIZE = 500 * 1024;

    /**
     * Activity string to hash strings of lists hooked under that activity; lifecycle callbacks
     * pause, resume or cancel each list's request group.
     */
    private Map<String, List<String>> mListPool = new HashMap<String, List<String>>();

    /**
     * Activity string to the views registered under it by setParentStateListener; lifecycle
     * callbacks, unBindViews, dumpImageMemory and reportStates walk these lists.
     */
    private Map<String, List<View>> mViewPool = new HashMap<String, List<View>>();

    /**
     * URL to the views waiting for its download. An entry is created when the first view joins,
     * and removed when the result is handled or when cancelBinded takes away the last waiter.
     */
    private Map<String, List<View>> mDownloadingPool = new HashMap<String, List<View>>();

    /**
     * URL to requests started by preDownloadImage with no view. setImage adopts such a request and
     * removes it from here; the result handler also removes it.
     */
    private Map<String, Request> mPreDownloadingRequests = new HashMap<String, Request>();

    /**
     * Delayed task that calls forceGC(0L) on the memory cache after the app goes to the
     * background.
     */
    private Runnable mEnterBackgourndTask;

    /**
     * Builds the caches, the main handler and the receiver, then registers with the "LIFECYCLE"
     * artifact so activity callbacks and app foreground or background events reach this instance.
     */
    protected ImageMagicianImpl(Context context) {
        mEventListeners = new LinkedList<ImageEventListener>();
        mEnterBackgourndTask = new Runnable() {

            @Override
            public void run() {
                mMemoryCache.forceGC(0L);
            }
        };

        mMemoryCache = new ImageMemoryCache(context);
        // MemoryStateReporter turns memory-cache events into listener callbacks and, on overflow,
        // into a reportStates pass.
        mMemoryCache.setStateListener(new MemoryStateReporter());

        mMainHandler = new Handler(Looper.getMainLooper(), new ImageDownloadListener());

        mImageFileCache = new ImageCache();
        mResponseReceiver = new ImageRequestReceiver();

        mRes = context.getResources();

        LifecycleMonitor monitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        monitor.registerActivityLifecycleCallbacks(this);
        monitor.registerAppStateListener(this);
    }

    /**
     * Joins the class name and hash code, e.g. a class "a.b.MainActivity" with hash 12345 gives
     * "a.b.MainActivity12345". The same string keys mViewPool and mListPool and names the request
     * group, so lifecycle callbacks rebuild it from the Activity.
     */
    private String activity2String(Context activity) {
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append(activity.getClass().getName());
        sb.append(activity.hashCode());
        return sb.toString();
    }

    /**
     * Wraps the given drawable, which may be null, in a MagicianDrawable and installs it as the
     * background. The current background goes to obtain only when it is not itself a
     * MagicianDrawable. The old binding and any pending request are released before the tags point
     * at the new one, and TAG_BACKGROUND_REQ becomes null so the view no longer counts as waiting.
     */
    @SuppressWarnings("deprecation")
    private void bindBackground(Drawable bmdw, View backgroundContainer, String url, int displayMode) {
        Drawable back = backgroundContainer.getBackground();
        if (back instanceof MagicianDrawable) {
            back = null;
        }
        // Animated drawables are started before wrapping, so they play as soon as they are shown.
        if (bmdw != null && bmdw instanceof Animatable) {
            ((Animatable) bmdw).start();
        }
        MagicianDrawable mbd = MagicianDrawable.obtain(bmdw, url, this, back, backgroundContainer, displayMode);
        cancelBinded(backgroundContainer.getTag(TAG_BACKGROUND), backgroundContainer);
        cancelBinded(backgroundContainer.getTag(TAG_BACKGROUND_REQ), backgroundContainer);
        mbd.setVisible(true, false);
        // setBackground exists only from API 16; older versions use the deprecated setter, which
        // is why the warning is suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backgroundContainer.setBackground(mbd);
        } else {
            backgroundContainer.setBackgroundDrawable(mbd);
        }
        backgroundContainer.setTag(TAG_BACKGROUND_KEY, url);
        backgroundContainer.setTag(TAG_BACKGROUND, mbd);
        backgroundContainer.setTag(TAG_BACKGROUND_REQ, null);
        backgroundContainer.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
    }

    /**
     * Same binding as bindBackground for an ImageView's drawable; the container must be an
     * ImageView, or the cast throws ClassCastException. The tags are written before
     * setImageDrawable shows the new drawable.
     */
    private void bindDrawable(Drawable bmdw, View drawableContainer, String url, int displayMode) {
        ImageView view = (ImageView) drawableContainer;
        Drawable old = view.getDrawable();
        if (old instanceof MagicianDrawable) {
            old = null;
        }
        if (bmdw != null && bmdw instanceof Animatable) {
            ((Animatable) bmdw).start();
        }
        MagicianDrawable mbd = MagicianDrawable.obtain(bmdw, url, this, old, drawableContainer, displayMode);
        cancelBinded(drawableContainer.getTag(TAG_DRAWABLE), drawableContainer);
        cancelBinded(drawableContainer.getTag(TAG_DRAWABLE_REQ), drawableContainer);
        mbd.setVisible(true, false);
        drawableContainer.setTag(TAG_DRAWABLE_KEY, url);
        drawableContainer.setTag(TAG_DRAWABLE, mbd);
        drawableContainer.setTag(TAG_DRAWABLE_REQ, null);
        drawableContainer.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        view.setImageDrawable(mbd);
    }

    /**
     * Releases whatever a view tag held. A MagicianDrawable is recycled. A Request loses this view
     * from its waiter list, and once no waiters remain, its pool entry is dropped and the request
     * is cancelled with cancel(isHugeDownload()). A null target, or a request with no pool entry,
     * is ignored.
     */
    private void cancelBinded(Object target, View container) {
        if (target == null) {
            return;
        }
        if (target instanceof MagicianDrawable) {
            MagicianDrawable mbd = (MagicianDrawable) target;
            mbd.recycle();
        } else if (target instanceof Request) {
            Request oldReq = (Request) target;
            List<View> containers = mDownloadingPool.get(oldReq.getCacheKey());
            if (containers == null) {
                return;
            }
            containers.remove(container);
            // Other views may share the download for the same URL, so the request is only
            // cancelled when this was the last waiter.
            if (containers.size() == 0) {
                mDownloadingPool.remove(oldReq.getCacheKey());
                if (oldReq.isHugeDownload()) {
                    oldReq.cancel(true);
                } else {
                    oldReq.cancel(false);
                }
            }
        }
    }

    /**
     * Hash-code string naming a list; it keys mFastScrollListViews and mListPool and names the
     * list's request group.
     */
    private String listView2String(AbsListView view) {
        return String.valueOf(view.hashCode());
    }

    /**
     * Posts to the UI thread and calls onError once per waiting view, or once with a null view
     * when containers is null. The view list is captured when the call is made, not when the
     * runnable runs.
     */
    private void notifyError(final int errno, final String error, final String url, final List<View> containers) {
        CallbackUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                for (ImageEventListener eventListener : mEventListeners) {
                    if (eventListener != null) {
                        if (containers != null) {
                            for (View container : containers) {
                                eventListener.onError(errno, error, url, container);
                            }
                        } else {
                            eventListener.onError(errno, error, url, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the waiters when called and reports the percentage to each listener, once per waiting
     * view, or once with a null view when no views wait, as for a pre-download.
     */
    private void notifyRequestProgress(final Request request, final int progress) {
        final String url = request.getCacheKey();
        List<View> containers = mDownloadingPool.get(url);
        for (ImageEventListener eventListener : mEventListeners) {
            if (eventListener != null) {
                if (containers != null) {
                    for (View container : containers) {
                        eventListener.onDownloadProgressListener(container, progress, url);
                    }
                } else {
                    eventListener.onDownloadProgressListener(null, progress, url);
                }
            }
        }
    }

    /**
     * Sends a state to every listener for every view waiting on the URL; nothing is sent when no
     * views wait.
     */
    private void notifyRequestState(String url, int state, int displayMode) {
        List<View> cons = this.mDownloadingPool.get(url);
        if (cons != null) {
            for (View v : cons) {
                for (ImageEventListener eventListener : mEventListeners) {
                    if (eventListener != null) {
                        eventListener.onImageProcessListener(state, v, url, displayMode);
                    }
                }
            }
        }
    }

    /**
     * Core binding routine behind the public setters; it must run on the main thread. A null URL
     * unbinds. A repeat of the same URL and mode is a no-op. Otherwise it binds from the decoded
     * cache, or decodes cached bytes, or joins or starts a download and records the request on the
     * view. useLocalCacheOnly marks new requests as cache-only, forceRefresh drops the shown image
     * while waiting, and customHeaders become request parameters.
     */
    private void setImage(final View imageContainer, String url, boolean onBackground, AbsListView listView,
                          final int displayMode, boolean forceRefresh, boolean useLocalCacheOnly,
                          boolean markHugeDownload, Map<String, String> customHeaders) {
        if (imageContainer == null) {
            DoraemonLog.i(TAG, "setImageDrawable has null param: " + url);
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        final boolean onBg = onBackground;
        // The original background or drawable is captured only on first use, so later calls never
        // mistake an image bound here for the view's own content.
        if (onBg) {
            if (imageContainer.getTag(TAG_BACKGROUND_CACHED) == null) {
                imageContainer.setTag(TAG_BACKGROUND_CACHED, true);
                imageContainer.setTag(TAG_BACKGROUND_PRIMITIVE, imageContainer.getBackground());
            }
        } else {
            if (imageContainer.getTag(TAG_DRAWABLE_CACHED) == null) {
                imageContainer.setTag(TAG_DRAWABLE_CACHED, true);
                imageContainer.setTag(TAG_DRAWABLE_PRIMITIVE, ((ImageView) imageContainer).getDrawable());
            }
        }
        // A null URL releases the side's binding and pending request and restores the captured
        // original.
        if (url == null) {
            unBindedImage(imageContainer, onBackground);
            return;
        }
        Object oldImage = null;
        Object req = null;
        String oldUrl = null;
        int oldDisplayMode = 0;
        if (onBg) {
            oldImage = imageContainer.getTag(TAG_BACKGROUND);
            req = imageContainer.getTag(TAG_BACKGROUND_REQ);
            oldUrl = (String) imageContainer.getTag(TAG_BACKGROUND_KEY);
            Integer mode = ((Integer) imageContainer.getTag(TAG_DISPLAY_MODE_BKG));
            oldDisplayMode = mode != null ? mode : 0;
        } else {
            oldUrl = (String) imageContainer.getTag(TAG_DRAWABLE_KEY);
            oldImage = imageContainer.getTag(TAG_DRAWABLE);
            req = imageContainer.getTag(TAG_DRAWABLE_REQ);
            Integer mode = ((Integer) imageContainer.getTag(TAG_DISPLAY_MODE_DWB));
            oldDisplayMode = mode != null ? mode : 0;
        }
        // Same URL and mode with an image already bound or a request pending means nothing new to
        // load. If the view shows something else now, the bound drawable is put back and its
        // animation restarted.
        if (url.equals(oldUrl) && displayMode == oldDisplayMode) {
            if (oldImage instanceof MagicianDrawable || req instanceof Request) {
                if (oldImage instanceof MagicianDrawable) {
                    Object current = onBg ? imageContainer.getBackground() : ((ImageView) imageContainer).getDrawable();
                    if (oldImage != current) {
                        if (onBg) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                imageContainer.setBackground((Drawable) oldImage);
                            } else {
                                imageContainer.setBackgroundDrawable((Drawable) oldImage);
                            }
                        } else {
                            ((ImageView) imageContainer).setImageDrawable((Drawable) oldImage);
                        }
                        Drawable md = ((Drawable) oldImage).getCurrent();
                        if (md instanceof Animatable) {
                            ((Animatable) md).start();
                        }
                    }
                }
                return;
            }
        }

        // Registration happens before the cache lookup, so every view that gets an image is
        // tracked in mViewPool for the lifecycle callbacks.
        setParentStateListener(imageContainer, listView);

        // First level: a decoded drawable for this URL and mode binds at once with no decoding.
        BitmapDrawable decoded = this.mMemoryCache.hireBitmap(url, displayMode);
        if (decoded != null) {
            if (onBg) {
                bindBackground(decoded, imageContainer, url, displayMode);
            } else {
                bindDrawable(decoded, imageContainer, url, displayMode);
            }
            return;
        }
        Object parent = imageContainer.getTag(TAG_PARENT);
        boolean isFastScrollMode = false;
        // Fast-scroll mode applies only when the owner is a list that setFastScrollEnabled turned
        // on; views owned by a Context are never in it.
        if (parent instanceof AbsListView) {
            isFastScrollMode = this.mFastScrollListViews.contains(listView2String((AbsListView) parent)) ? true : false;
        }
        // Second level: raw bytes kept in memory are decoded on the main thread, unless the list
        // is scrolling fast.
        if (!isFastScrollMode && this.mMemoryCache.hasBitmapBytes(url)) {
            ImageMemoryCache.ImageBytes imageBytes = this.mMemoryCache.getBitmapBytes(url);
            if (mAppImageDecoder == null) {
                throw new RuntimeException("image decoder is null");
            }
            // A closed byte buffer is skipped, and the view falls through to the download path.
            if (imageBytes != null && !imageBytes.mByteBuffer.isClosed()) {
                ImageInputStreamImpl is = null;
                // The decoder reads a new pooled copy of the cached bytes, and the finally block
                // closes that copy's stream.
                try {
                    is = new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory()
                                                             .newByteBuffer(new PooledByteBufferInputStream(
                                                                                                            imageBytes.mByteBuffer)));
                    BitmapDrawable bmd = mAppImageDecoder.decode(is, url, displayMode);
                    // The decoded drawable is stored in the cache, then taken back out with
                    // hireBitmap for binding. If decoding yields nothing or hireBitmap returns
                    // null, the code falls through to a download.
                    if (bmd != null && !mMemoryCache.hasBitmap(url, displayMode)) {
                        mMemoryCache.remandBitmap(url, displayMode, bmd);
                        BitmapDrawable bd = this.mMemoryCache.hireBitmap(url, displayMode);
                        if (bd != null) {
                            if (onBg) {
                                bindBackground(bd, imageContainer, url, displayMode);
                            } else {
                                bindDrawable(bd, imageContainer, url, displayMode);
                            }
                            return;
                        }

                    }
                } catch (OutOfMemoryError e) {
                    notifyError(-1, "Decode OutOfMemoryError\t url: " + url
                                    + "\t displayMode: " + displayMode + "\n in Activity: "
                                    + imageContainer.getContext(), url,
                                mDownloadingPool.get(url));
                    throw e;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // The first waiter for a URL adopts a pending pre-download request if one exists. Later
        // waiters reuse the request stored on the first waiter's view.
        List<View> containers = this.mDownloadingPool.get(url);
        Request downloadReq = null;
        if (containers == null) {
            downloadReq = this.mPreDownloadingRequests.remove(url);
            containers = new ArrayList<View>();
            this.mDownloadingPool.put(url, containers);
        } else {
            // The first waiter may wait on this URL on either side, so the background request is
            // tried first and the drawable request is used when the background one is missing or
            // for another URL.
            downloadReq = (Request) containers.get(0).getTag(TAG_BACKGROUND_REQ);
            if (downloadReq == null || !url.equals(downloadReq.getCacheKey())) {
                downloadReq = (Request) containers.get(0).getTag(TAG_DRAWABLE_REQ);
            }
        }
        // A view already waiting is not added twice, so cancelBinded's single remove detaches it
        // fully.
        if (!containers.contains(imageContainer)) {
            containers.add(imageContainer);
        }

        // A new request starts when none exists, or when the existing one reads only the cache but
        // this caller allows the network. For example, a setLocalImageDrawalbe call followed by
        // setImageDrawable for the same URL starts a second, network request.
        if (downloadReq == null || (downloadReq != null && downloadReq.isReadCacheOnly() && !useLocalCacheOnly)) {

            downloadReq = (Request) Doraemon.getArtifact("REQUEST");
            List<Integer> displayModes = new ArrayList<Integer>();
            displayModes.add(displayMode);
            // The URL serves as both cache key and request URL; the pools key on the cache key and
            // the result handler looks them up by request URL.
            downloadReq.setCacheKey(url).setTag(TAG_DISPLAY_MODE, displayModes).setCacheClient(mImageFileCache)
                       .setRequestUrl(url).setPriority(Priority.LOW).setReadCacheOnly(useLocalCacheOnly)
                       .setPerfTag(activity2String(imageContainer.getContext()))
                       .setResponseReceiver(mResponseReceiver);
            if (customHeaders != null) {
                downloadReq.setRequestParams(customHeaders);
            }
            if (markHugeDownload) {
                downloadReq.markHugeDownload();
            }
            // The owner is always a Context or an AbsListView, as set by setParentStateListener,
            // so the group is named after the activity or the list that lifecycle and scroll
            // events pause and resume.
            if (parent instanceof Context) {
                downloadReq.addReqest2Group(activity2String((Context) parent));
            } else {
                downloadReq.addReqest2Group(listView2String((AbsListView) parent));
            }
            downloadReq.start();
        } else {
            if (parent instanceof Context) {
                downloadReq.addReqest2Group(activity2String((Context) parent));
            } else {
                downloadReq.addReqest2Group(listView2String((AbsListView) parent));
            }
        }
        // forceRefresh drops the bound image and shows the captured original until the download
        // binds a new one.
        if (onBg) {
            if (forceRefresh) {
                cancelBinded(imageContainer.getTag(TAG_BACKGROUND), imageContainer);
                imageContainer.setTag(TAG_BACKGROUND, null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageContainer.setBackground((Drawable) imageContainer.getTag(TAG_BACKGROUND_PRIMITIVE));
                } else {
                    imageContainer.setBackgroundDrawable((Drawable) imageContainer.getTag(TAG_BACKGROUND_PRIMITIVE));
                }
            }
            // A view that was waiting on a different request leaves that request's waiter list
            // first; it is not detached when it rejoins the same request.
            if (imageContainer.getTag(TAG_BACKGROUND_REQ) != downloadReq) {
                cancelBinded(imageContainer.getTag(TAG_BACKGROUND_REQ), imageContainer);
            }
            imageContainer.setTag(TAG_BACKGROUND_KEY, url);
            imageContainer.setTag(TAG_BACKGROUND_REQ, downloadReq);
            imageContainer.setTag(TAG_DISPLAY_MODE_BKG, displayMode);
        } else {
            if (forceRefresh) {
                cancelBinded(imageContainer.getTag(TAG_DRAWABLE), imageContainer);
                imageContainer.setTag(TAG_DRAWABLE, null);
                if (imageContainer instanceof ImageView) {
                    ((ImageView) imageContainer).setImageDrawable((Drawable) imageContainer
                                                                                           .getTag(TAG_DRAWABLE_PRIMITIVE));
                }
            }
            if (imageContainer.getTag(TAG_DRAWABLE_REQ) != downloadReq) {
                cancelBinded(imageContainer.getTag(TAG_DRAWABLE_REQ), imageContainer);
            }
            imageContainer.setTag(TAG_DRAWABLE_KEY, url);
            imageContainer.setTag(TAG_DRAWABLE_REQ, downloadReq);
            imageContainer.setTag(TAG_DISPLAY_MODE_DWB, displayMode);
        }
        // Each display mode asked for is appended once, so the receiver decodes the response in
        // every mode a waiter needs. For example, two views asking for modes 0 and 2 give a list
        // [0, 2].
        ArrayList<Integer> displayModeTags = (ArrayList<Integer>) downloadReq.getTag(TAG_DISPLAY_MODE);
        if (displayModeTags == null) {
            displayModeTags = new ArrayList<Integer>();
            downloadReq.setTag(TAG_DISPLAY_MODE, displayModeTags);
        }
        if (!displayModeTags.contains(displayMode)) {
            displayModeTags.add(displayMode);
        }
    }

    /**
     * Fixes a view's owner the first time it is seen: the list when one is passed, else the view's
     * Context. It also registers the view under its activity string. For a list owner, it hooks
     * the scroll listener once per list and records the list under the activity. The owner does
     * not change on later calls until TAG_PARENT is cleared.
     */
    private void setParentStateListener(View imageContainer, AbsListView listView) {
        Context con = imageContainer.getContext();
        Object parentContainer = imageContainer.getTag(TAG_PARENT);
        if (parentContainer == null) {
            parentContainer = listView == null ? con : listView;
            imageContainer.setTag(TAG_PARENT, parentContainer);
            String conStr = activity2String(con);
            List<View> views = mViewPool.get(conStr);
            if (views == null) {
                views = new ArrayList<View>();
                mViewPool.put(conStr, views);
            }
            views.add(imageContainer);
        }
        if (parentContainer instanceof AbsListView) {
            AbsListView parent = (AbsListView) parentContainer;
            // The hook is checked by listener class, so calling this for many rows of one list
            // installs a single ListStateListener.
            if (!ScrollListenerHooker.examHookedbyClass(parent, ListStateListener.class)) {
                ScrollListenerHooker.hookScrollListener(parent, new ListStateListener());
                String conStr = activity2String(con);
                List<String> listViews = mListPool.get(conStr);
                if (listViews == null) {
                    listViews = new ArrayList<String>();
                    mListPool.put(conStr, listViews);
                }
                String listStr = listView2String(parent);
                if (!listViews.contains(listStr)) {
                    listViews.add(listStr);
                }
            }
        }
    }

    /**
     * Clears every tag of one side and restores the captured original before the old drawable is
     * recycled and the old request released. cancelBinded gets the saved objects, so clearing the
     * tags first loses nothing.
     */
    private void unBindedImage(View imageContainer, boolean onBackground) {
        Object bmd = null;
        Object req = null;
        if (onBackground) {
            bmd = imageContainer.getTag(TAG_BACKGROUND);
            req = imageContainer.getTag(TAG_BACKGROUND_REQ);
            imageContainer.setTag(TAG_BACKGROUND_KEY, null);
            imageContainer.setTag(TAG_BACKGROUND, null);
            imageContainer.setTag(TAG_BACKGROUND_REQ, null);
            imageContainer.setTag(TAG_DISPLAY_MODE_BKG, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageContainer.setBackground((Drawable) imageContainer.getTag(TAG_BACKGROUND_PRIMITIVE));
            } else {
                imageContainer.setBackgroundDrawable((Drawable) imageContainer.getTag(TAG_BACKGROUND_PRIMITIVE));
            }
        } else {
            bmd = imageContainer.getTag(TAG_DRAWABLE);
            req = imageContainer.getTag(TAG_DRAWABLE_REQ);
            imageContainer.setTag(TAG_DRAWABLE, null);
            imageContainer.setTag(TAG_DRAWABLE_REQ, null);
            imageContainer.setTag(TAG_DRAWABLE_KEY, null);
            imageContainer.setTag(TAG_DISPLAY_MODE_DWB, null);
            if (imageContainer instanceof ImageView) {
                ((ImageView) imageContainer).setImageDrawable((Drawable) imageContainer
                                                                                       .getTag(TAG_DRAWABLE_PRIMITIVE));
            }
        }
        cancelBinded(bmd, imageContainer);
        cancelBinded(req, imageContainer);

    }

    /**
     * Only affects a pre-download no view has adopted yet; useLocalCacheOnly is passed straight
     * through as the cancel argument.
     */
    @Override
    public void cancelPreDownloadImage(String url, boolean useLocalCacheOnly) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        Request r = this.mPreDownloadingRequests.get(url);
        if (r != null) {
            r.cancel(useLocalCacheOnly);
            this.mPreDownloadingRequests.remove(url);
        }
    }

    /**
     * Clears the disk cache held by the "IMAGECACHE" artifact and returns its result.
     */
    @Override
    public boolean clearDiskCache() {
        Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        return cache.clear();
    }

    @Override
    public void clearMemoryCache(long memorySpace) {
        CommonUtils.throwExceptionNotMainThread();
        this.mMemoryCache.forceGC(memorySpace);
    }

    @Override
    public void clearMemoryCache(float percent) {
        CommonUtils.throwExceptionNotMainThread();
        this.mMemoryCache.forceGC(percent);
    }

    @Override
    public void cloneBitmpaInCache(String url, String sourceUrl) {
        cloneBitmpaInCache(url, sourceUrl, 0);
    }

    /**
     * Empty URLs are ignored; otherwise the memory cache copies the entry of sourceUrl under url
     * for the given display mode.
     */
    @Override
    public void cloneBitmpaInCache(String url, String sourceUrl, int displayMode) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        CommonUtils.throwExceptionNotMainThread();

        mMemoryCache.cloneBitmap(url, sourceUrl, displayMode);
    }

    /**
     * Takes the memory cache's dump and attaches to each bitmap entry the tracked views showing it
     * and their activity strings. Views whose bitmap is not in the dump are skipped.
     */
    @Override
    public ImageMemoryStatus dumpImageMemory() {
        ImageMemoryStatus status = mMemoryCache.dumpMemoryInfo();
        // 整合view数据
        Map<String, ImageMemoryStatus.BitmapStatus> bitmapStatusMap = new HashMap<String, ImageMemoryStatus.BitmapStatus>();
        for (ImageMemoryStatus.BitmapStatus bitmapStatus : status.mBitmapStatus) {
            // Lookup keys join URL and display mode, e.g. URL "u" with mode 2 gives "u2", matching
            // how view tags are joined below.
            bitmapStatusMap.put(bitmapStatus.mUrl + bitmapStatus.mDisplayMode, bitmapStatus);
        }
        for (Map.Entry<String, List<View>> entry : mViewPool.entrySet()) {
            List<View> views = entry.getValue();
            String activityStateNameWithHashCode = entry.getKey();
            // Both sides of a view are checked; a view showing the same URL and mode on both is
            // added to that entry twice.
            for (View view : views) { // 填充view数据
                String backgroundUrl = (String) view.getTag(TAG_BACKGROUND_KEY);
                Integer backgroundDisplayModeInView = (Integer) view.getTag(TAG_DISPLAY_MODE_BKG);
                int backgroundDisplayMode = backgroundDisplayModeInView == null ? 0 : backgroundDisplayModeInView;
                if (backgroundUrl != null) {
                    ImageMemoryStatus.BitmapStatus s = bitmapStatusMap.get(backgroundUrl + backgroundDisplayMode);
                    if (s != null) {// Bitmap 加载完毕
                        if (s.mViews == null) {
                            s.mViews = new ArrayList<View>();
                        }
                        s.mViews.add(view);
                        if (s.mActivityNames == null) {
                            s.mActivityNames = new ArrayList<String>();
                        }
                        if (!s.mActivityNames.contains(activityStateNameWithHashCode)) {
                            s.mActivityNames.add(activityStateNameWithHashCode);
                        }
                    }
                }
                String drawableUrl = (String) view.getTag(TAG_DRAWABLE_KEY);
                Integer drawableDisplayModeInView = (Integer) view.getTag(TAG_DISPLAY_MODE_DWB);
                int drawableDisplayMode = drawableDisplayModeInView == null ? 0 : drawableDisplayModeInView;
                if (drawableUrl != null) {
                    ImageMemoryStatus.BitmapStatus s = bitmapStatusMap.get(drawableUrl + drawableDisplayMode);
                    if (s != null) {// Bitmap 加载完毕
                        if (s.mViews == null) {
                            s.mViews = new ArrayList<View>();
                        }
                        s.mViews.add(view);
                        if (s.mActivityNames == null) {
                            s.mActivityNames = new ArrayList<String>();
                        }
                        if (!s.mActivityNames.contains(activityStateNameWithHashCode)) {
                            s.mActivityNames.add(activityStateNameWithHashCode);
                        }
                    }
                }
            }
        }
        return status;
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url) {
        fillImage2Cache(bitmap, bytes, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, int bytesLen, String url) {
        fillImage2Cache(bitmap, bytes, bytesLen, url, 0);
    }

    @Override
    public void fillImage2Cache(Bitmap bitmap, byte[] bytes, String url, int displayMode) {
        fillImage2Cache(bitmap, bytes, bytes.length, url, displayMode);
    }

    /**
     * Must run off the main thread. The bytes go to the file cache first; then a main-thread task
     * stores a copy of the bitmap and, for small images, the bytes in memory.
     */
    @Override
    public void fillImage2Cache(final Bitmap bitmap, byte[] bs, int bytesLen, final String url, int displayMode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        final byte[] cacheBytes = mImageFileCache.fillCache(null, bs, bytesLen, url);
        final int dn = displayMode;
        final int fs = bytesLen;
        this.mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                // An existing decoded entry for this URL and mode is kept; otherwise the bitmap is
                // copied, so the caller's Bitmap is not the one stored.
                if (bitmap != null && !mMemoryCache.hasBitmap(url, dn)) {
                    Bitmap.Config config = bitmap.getConfig();
                    // A bitmap with no known config is copied as ARGB_8888 from Lollipop on and as
                    // RGB_565 before it.
                    if (config == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            config = Bitmap.Config.ARGB_8888;
                        } else {
                            config = Bitmap.Config.RGB_565;
                        }
                    }
                    mMemoryCache.remandBitmap(url, dn, new BitmapDrawable(mRes, bitmap.copy(config, false)));
                }
                // The limit checks the given length, not the returned bytes. For example, 600,000
                // bytes exceed 512,000, so that image stays in the file cache only.
                if (cacheBytes != null && fs > 0 && fs < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                    PooledByteBuffer imageBytes = PoolFactory.getInstance().getPooledByteBufferFactory()
                                                             .newByteBuffer(cacheBytes);
                    mMemoryCache.fillBytes2Cache(url, imageBytes, 0L);
                }
            }

        });
    }

    /**
     * Only local sources are accepted: the path must start with "file" or "/". The file is copied
     * into the file cache under url, and on the main thread any decoded bitmap under the local
     * path is cloned to url with mode 0.
     */
    @Override
    public void fillImage2Cache(final String url, final String localUrl) {
        if (TextUtils.isEmpty(localUrl) || !(localUrl.startsWith("file") || localUrl.startsWith("/"))) {
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        final byte[] cacheBytes = mImageFileCache.fillCache(localUrl, null, 0, url);
        this.mMainHandler.post(new Runnable() {

            @Override
            public void run() {
                mMemoryCache.cloneBitmap(url, localUrl, 0);

                // Here the returned bytes are measured, and 0 < length < 512,000 is required
                // before they enter the byte level.
                if (cacheBytes != null && cacheBytes.length > 0 && cacheBytes.length < LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                    PooledByteBuffer imageBytes = PoolFactory.getInstance().getPooledByteBufferFactory()
                                                             .newByteBuffer(cacheBytes);
                    mMemoryCache.fillBytes2Cache(url, imageBytes, 0L);
                }
            }
        });
    }

    /**
     * Subclass access to the decoded-drawable cache for a URL and mode.
     */
    protected BitmapDrawable getDrawableInMem(String url, int displayMode) {
        return this.mMemoryCache.hireBitmap(url, displayMode);
    }

    @Override
    public long getImageBitmapMemorySize() {
        return this.mMemoryCache.getBitmapMemorySize();
    }

    /**
     * Must run off the main thread. Memory bytes are returned as a new pooled copy. If they are
     * absent or the copy fails, the file cache stream is used. Null is returned when neither level
     * holds the URL.
     */
    @Override
    public ImageInputStream getImageCache(String url) {
        CommonUtils.throwExceptionIfInMainThread();
        ImageMemoryCache.ImageBytes imageBytes = this.mMemoryCache.getBitmapBytes(url);
        if (imageBytes != null) {
            try {
                return new ImageInputStreamImpl(PoolFactory.getInstance().getPooledByteBufferFactory()
                                                           .newByteBuffer(new PooledByteBufferInputStream(
                                                                                                          imageBytes.mByteBuffer)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        RequestInputStream in = mImageFileCache.getCache(url);
        return in != null ? new ImageInputStreamImpl(in, in.length()) : null;
    }

    @Override
    public long getImageMaxMemSize() {
        return this.mMemoryCache.getMaxMemorySize();
    }

    @Override
    public long getImageMemorySize() {
        return this.mMemoryCache.getMemorySize();
    }

    /**
     * Memory bytes are checked before the file cache, so a hit in memory avoids touching the disk.
     */
    @Override
    public boolean hasImageCache(String url) {
        return this.mMemoryCache.getBitmapBytes(url) != null ? true : this.mImageFileCache.hasCache(url);
    }

    // ------------------------------------------
    // START LIFE CIRCLE
    // ------------------------------------------

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Releases every view registered under the dying activity. Images are recycled, pending
     * requests detached, background and drawable set to null, and all tags cleared. Then the
     * activity's groups and its lists' groups are cancelled, and its pool entries dropped.
     */
    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (activity == this.mForegroundActivity) {
            this.mForegroundActivity = null;
        }
        String conStr = activity2String(activity);
        List<View> views = this.mViewPool.get(conStr);
        if (views != null) {
            for (View v : views) {
                cancelBinded(v.getTag(TAG_BACKGROUND), v);
                cancelBinded(v.getTag(TAG_BACKGROUND_REQ), v);
                // The background is set to null here, not to the captured original.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(null);
                } else {
                    v.setBackgroundDrawable(null);
                }
                if (v instanceof ImageView) {
                    cancelBinded(v.getTag(TAG_DRAWABLE), v);
                    cancelBinded(v.getTag(TAG_DRAWABLE_REQ), v);
                    ((ImageView) v).setImageDrawable(null);
                }
                v.setTag(TAG_BACKGROUND, null);
                v.setTag(TAG_BACKGROUND_REQ, null);
                v.setTag(TAG_DRAWABLE, null);
                v.setTag(TAG_DRAWABLE_REQ, null);
                v.setTag(TAG_DRAWABLE_KEY, null);
                v.setTag(TAG_BACKGROUND_KEY, null);
                v.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                v.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                v.setTag(TAG_DISPLAY_MODE_DWB, null);
                v.setTag(TAG_DISPLAY_MODE_BKG, null);
                v.setTag(TAG_BACKGROUND_CACHED, null);
                v.setTag(TAG_DRAWABLE_CACHED, null);
                // Clearing the owner tag means a later setImage on this view registers it again.
                v.setTag(TAG_PARENT, null);
            }
        }

        // Each hooked list's group is cancelled through a fresh request object that only serves to
        // name the group.
        List<String> listViews = this.mListPool.get(conStr);
        if (listViews != null) {
            for (String list : listViews) {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(list);
                r.cancelGroupRequest(true);
            }
        }
        Request r = (Request) Doraemon.getArtifact("REQUEST");
        r.addReqest2Group(conStr);
        r.cancelGroupRequest(true);
        this.mListPool.remove(conStr);
        this.mViewPool.remove(conStr);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /**
     * Marks the activity as foreground, invalidates its hardware-accelerated views so bound
     * drawables redraw, and resumes its own and its lists' request groups.
     */
    @Override
    public final void onActivityResumed(Activity activity) {
        this.mForegroundActivity = activity;
        String conStr = activity2String(activity);
        List<View> views = this.mViewPool.get(conStr);
        if (views != null) {
            for (View v : views) {
                // isHardwareAccelerated exists only from API 11, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && v.isHardwareAccelerated()) {
                    v.invalidate();
                }
            }
        }

        List<String> listViews = this.mListPool.get(conStr);
        if (listViews != null) {
            for (String list : listViews) {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(list);
                r.resumeGroupRequest();
            }
        }
        Request r = (Request) Doraemon.getArtifact("REQUEST");
        r.addReqest2Group(conStr);
        r.resumeGroupRequest();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Every MagicianDrawable the activity's views show is told to flushImg2Cache, and the
     * activity's and its lists' request groups are paused until onActivityResumed.
     */
    @Override
    public final void onActivityStopped(Activity activity) {
        String conStr = activity2String(activity);
        List<View> views = this.mViewPool.get(conStr);
        if (views != null) {
            for (View v : views) {
                Drawable bmd = v.getBackground();
                if (bmd != null && bmd instanceof MagicianDrawable) {
                    MagicianDrawable md = (MagicianDrawable) bmd;
                    md.flushImg2Cache();
                }
                if (v instanceof ImageView) {
                    bmd = ((ImageView) v).getDrawable();
                    if (bmd != null && bmd instanceof MagicianDrawable) {
                        MagicianDrawable md = (MagicianDrawable) bmd;
                        md.flushImg2Cache();
                    }
                }
            }
        }

        List<String> listViews = this.mListPool.get(conStr);
        if (listViews != null) {
            for (String list : listViews) {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(list);
                r.pauseGroupRequset();
            }
        }
        Request r = (Request) Doraemon.getArtifact("REQUEST");
        r.addReqest2Group(conStr);
        r.pauseGroupRequset();
    }

    // ------------------------------------------
    // END LIFE CIRCLE
    // ------------------------------------------

    @Override
    public void onEnterBackground() {
        // The GC runs 10,000 ms after going to the background; returning to the foreground within
        // 10 seconds removes the task, and the cache stays intact.
        this.mMainHandler.postDelayed(this.mEnterBackgourndTask, 10000);
    }

    @Override
    public void onEnterForeground() {
        this.mMainHandler.removeCallbacks(this.mEnterBackgourndTask);
    }

    /**
     * Same as the four-argument form with no request name, so the request gets a null perf tag.
     */
    @Override
    public void preDownloadImage(String url, boolean markHuge, Map<String, String> header) {
        preDownloadImage(url, null, markHuge, header);
    }

    /**
     * Starts a view-less download that fills the caches. Nothing starts if a pre-download or a
     * view download for the URL is already running. The request is kept in
     * mPreDownloadingRequests, so a later setImage for the same URL adopts it.
     */
    @Override
    public void preDownloadImage(String url, String requestName, boolean markHuge, Map<String, String> customHeaders) {
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "preDownloadImage: url should not be null !");
            return;
        }
        CommonUtils.throwExceptionNotMainThread();
        if (this.mPreDownloadingRequests.get(url) != null) {
            return;
        } else {
            List<View> containers = this.mDownloadingPool.get(url);
            if (containers != null) {
                return;
            } else {
                // No display-mode tag is set here; if no view adopts the request, the receiver
                // finds no modes, decodes nothing, and only buffers the bytes.
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                this.mPreDownloadingRequests.put(url, r);
                r.setCacheKey(url).setCacheClient(this.mImageFileCache).setRequestUrl(url).setPriority(Priority.LOW)
                 .setPerfTag(requestName).setResponseReceiver(this.mResponseReceiver);
                if (markHuge) {
                    r.markHugeDownload();
                }
                if (customHeaders != null) {
                    r.setRequestParams(customHeaders);
                }
                r.start();
            }
        }
    }

    @Override
    public void registerEventListener(ImageEventListener eventListener) {
        CommonUtils.throwExceptionNotMainThread();
        this.mEventListeners.add(eventListener);
    }

    /**
     * The drawable goes back to the memory cache only while the cache still holds an entry for
     * this URL and mode.
     */
    protected void releaseDrawable(String url, int displayMode, BitmapDrawable target) {
        if (this.mMemoryCache.hasBitmap(url, displayMode)) {
            this.mMemoryCache.remandBitmap(url, displayMode, target);
        }
    }

    /**
     * Must run off the main thread; empty URLs are logged and ignored.
     */
    @Override
    public void removeImageCache(String url) {
        if (TextUtils.isEmpty(url)) {
            DoraemonLog.e(TAG, "removeImageCache: url should not be null !");
            return;
        }
        CommonUtils.throwExceptionIfInMainThread();
        Cache cache = (Cache) Doraemon.getArtifact("IMAGECACHE");
        cache.remove(url);
    }

    /**
     * 
     * @return 包含使用图片的类列表
     */
    protected String[] reportStates() {
        // Walks all tracked views to log bound drawables and prune stale ones. A view is stale
        // when hidden or not in the foreground activity. Stale views lose their owner tag and
        // leave the pool, and their drawables are flushed. The return value lists the activities
        // outside the foreground that still hold live drawables.
        Set<Map.Entry<String, List<View>>> entrys = mViewPool.entrySet();
        List<String> logEntryes = new ArrayList<String>();
        List<String> removeActivitysKeys = new ArrayList<String>();
        List<View> emptyViews = new ArrayList<View>();
        HashSet<String> contexts = new HashSet<String>();
        for (Map.Entry<String, List<View>> entry : entrys) {
            List<View> list = entry.getValue();
            for (View v : list) {
                boolean clear = false;
                // Stale views are removed from their list after the inner loop, since removing
                // while iterating the list would throw.
                if (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE
                    || v.getContext() != this.mForegroundActivity) {
                    emptyViews.add(v);
                    v.setTag(TAG_PARENT, null);
                    clear = true;
                }
                Object md = v.getTag(TAG_DRAWABLE);
                // A null foreground activity gives a null key, so every activity with live
                // drawables counts as not foreground.
                String foregroundContext = this.mForegroundActivity != null ? activity2String(this.mForegroundActivity)
                                                                           : null;
                if (md instanceof MagicianDrawable) {
                    MagicianDrawable bmd = (MagicianDrawable) md;
                    if (!bmd.isRecycled()) {
                        if (!entry.getKey().equals(foregroundContext)) {
                            String key = entry.getKey();
                            // Only the text after the last dot is kept, e.g.
                            // "a.b.MainActivity12345" becomes "MainActivity12345".
                            contexts.add(key.substring(key.lastIndexOf('.') + 1));
                        }
                        logEntryes.add("leak drawable, memory size: " + bmd.getByteCount() + " url: "
                                               + bmd.getBindedUrl() + " view: " + v.hashCode());
                        if (clear) {
                            bmd.flushImg2Cache();
                        }
                    }
                }

                md = v.getTag(TAG_BACKGROUND);
                if (md instanceof MagicianDrawable) {
                    MagicianDrawable bmd = (MagicianDrawable) md;
                    if (!bmd.isRecycled()) {
                        if (!entry.getKey().equals(foregroundContext)) {
                            String key = entry.getKey();
                            contexts.add(key.substring(key.lastIndexOf('.') + 1));
                        }
                        logEntryes.add("leak background, memory size: " + bmd.getByteCount() + " url: "
                                               + bmd.getBindedUrl() + " view: " + v.hashCode());
                        if (clear) {
                            bmd.flushImg2Cache();
                        }
                    }
                }
            }
            // Lists left empty are marked, and their entries are removed only after the outer loop
            // for the same reason.
            list.removeAll(emptyViews);
            if (list.size() == 0) {
                removeActivitysKeys.add(entry.getKey());
            }
            if (logEntryes.size() > 0) {
                DoraemonLog.w("image_memory_state", "Activity :" + entry.getKey());
                for (String str : logEntryes) {
                    DoraemonLog.w("image_memory_state", str);
                }
                logEntryes.clear();
            }

        }
        for (String k : removeActivitysKeys) {
            mViewPool.remove(k);
        }
        // Null, not an empty array, is returned when no background activity holds drawables;
        // onMemoryOverflow checks for both.
        return contexts.size() > 0 ? contexts.toArray(new String[contexts.size()]) : null;
    }

    @Override
    public void setDecoder(ImageDecoder decoder) {
        CommonUtils.throwExceptionNotMainThread();
        this.mAppImageDecoder = decoder;
    }

    /**
     * Lists are tracked by hash string and added only once; disabling removes the string.
     */
    @Override
    public void setFastScrollEnabled(AbsListView listView, boolean enable) {
        String listName = listView2String(listView);
        if (enable) {
            if (!this.mFastScrollListViews.contains(listName)) {
                this.mFastScrollListViews.add(listName);
            }
        } else {
            this.mFastScrollListViews.remove(listName);
        }
    }

    /**
     * Short form: display mode 0, forceRefresh on, network allowed, no huge-download mark, no
     * extra headers.
     */
    @Override
    public void setImageBackground(View container, String url, AbsListView listView) {
        setImage(container, url, true, listView, 0, true, false, false, null);
    }

    @Override
    public void setImageBackground(View container, String url, AbsListView listView, int displayMode,
                                   boolean forceReloadImageData, boolean markHugeDownload,
                                   Map<String, String> customHeaders) {
        setImage(container, url, true, listView, displayMode, forceReloadImageData, false, markHugeDownload,
                 customHeaders);
    }

    /**
     * Short form for the foreground image, with the same defaults as the short background setter.
     */
    @Override
    public void setImageDrawable(ImageView container, String url, AbsListView listView) {
        setImage(container, url, false, listView, 0, true, false, false, null);
    }

    @Override
    public void setImageDrawable(ImageView container, String url, AbsListView listView, int displayMode,
                                 boolean forceReloadImageData, boolean markHugeDownload,
                                 Map<String, String> customHeaders) {
        setImage(container, url, false, listView, displayMode, forceReloadImageData, false, markHugeDownload,
                 customHeaders);
    }

    /**
     * Local variants mark new requests as cache-only, so only cached data is read for this URL.
     */
    @Override
    public void setLocalImageBackground(View container, String url, AbsListView listView, int displayMode,
                                        boolean forceReloadImageData) {
        setImage(container, url, true, listView, displayMode, forceReloadImageData, true, false, null);
    }

    @Override
    public void setLocalImageDrawalbe(ImageView container, String url, AbsListView listView, int displayMode,
                                      boolean forceReloadImageData) {
        setImage(container, url, false, listView, displayMode, forceReloadImageData, true, false, null);
    }

    /**
     * With an activity, its hidden views are fully released and their tags cleared. Without one,
     * the same is done for hidden views of the foreground activity across all pools. A view counts
     * as hidden when it or its window is GONE or INVISIBLE. Must run on the main thread.
     */
    @Override
    public void unBindViews(Activity activity) {
        CommonUtils.throwExceptionNotMainThread();
        if (activity != null) {
            String conStr = activity2String(activity);
            List<View> views = this.mViewPool.get(conStr);
            if (views == null) {
                return;
            }
            Iterator<View> iterator = views.iterator();
            while (iterator.hasNext()) {
                View view = iterator.next();
                if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
                    || view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE) {
                    cancelBinded(view.getTag(TAG_BACKGROUND), view);
                    cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.setBackground(null);
                    } else {
                        view.setBackgroundDrawable(null);
                    }
                    if (view instanceof ImageView) {
                        cancelBinded(view.getTag(TAG_DRAWABLE), view);
                        cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
                        ((ImageView) view).setImageDrawable(null);
                    }
                    view.setTag(TAG_BACKGROUND, null);
                    view.setTag(TAG_BACKGROUND_REQ, null);
                    view.setTag(TAG_DRAWABLE, null);
                    view.setTag(TAG_DRAWABLE_REQ, null);
                    view.setTag(TAG_DRAWABLE_KEY, null);
                    view.setTag(TAG_BACKGROUND_KEY, null);
                    view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                    view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                    view.setTag(TAG_DISPLAY_MODE_DWB, null);
                    view.setTag(TAG_DISPLAY_MODE_BKG, null);
                    view.setTag(TAG_BACKGROUND_CACHED, null);
                    view.setTag(TAG_DRAWABLE_CACHED, null);
                    view.setTag(TAG_PARENT, null);
                }
                // Every view is removed from the pool, whether or not it was released.
                iterator.remove();
            }
        } else {
            // The null-activity branch keeps empty lists in mViewPool, and other activities' views
            // are removed without being released.
            Set<Map.Entry<String, List<View>>> views = mViewPool.entrySet();
            for (Map.Entry<String, List<View>> entry : views) {
                List<View> list = entry.getValue();
                if (list == null) {
                    continue;
                }
                Iterator<View> iterator = list.iterator();
                while (iterator.hasNext()) {
                    View view = iterator.next();
                    if (view.getContext() == this.mForegroundActivity
                        && (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE
                            || view.getWindowVisibility() == View.GONE || view.getWindowVisibility() == View.INVISIBLE)) {
                        cancelBinded(view.getTag(TAG_BACKGROUND), view);
                        cancelBinded(view.getTag(TAG_BACKGROUND_REQ), view);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            view.setBackground(null);
                        } else {
                            view.setBackgroundDrawable(null);
                        }
                        if (view instanceof ImageView) {
                            cancelBinded(view.getTag(TAG_DRAWABLE), view);
                            cancelBinded(view.getTag(TAG_DRAWABLE_REQ), view);
                            ((ImageView) view).setImageDrawable(null);
                        }
                        view.setTag(TAG_BACKGROUND, null);
                        view.setTag(TAG_BACKGROUND_REQ, null);
                        view.setTag(TAG_DRAWABLE, null);
                        view.setTag(TAG_DRAWABLE_REQ, null);
                        view.setTag(TAG_DRAWABLE_KEY, null);
                        view.setTag(TAG_BACKGROUND_KEY, null);
                        view.setTag(TAG_BACKGROUND_PRIMITIVE, null);
                        view.setTag(TAG_DRAWABLE_PRIMITIVE, null);
                        view.setTag(TAG_DISPLAY_MODE_DWB, null);
                        view.setTag(TAG_DISPLAY_MODE_BKG, null);
                        view.setTag(TAG_BACKGROUND_CACHED, null);
                        view.setTag(TAG_DRAWABLE_CACHED, null);
                        view.setTag(TAG_PARENT, null);
                    }
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void unregisterEventListener(ImageEventListener eventListener) {
        CommonUtils.throwExceptionNotMainThread();
        this.mEventListeners.remove(eventListener);
    }

    /**
     * Carries one finished download from ImageRequestReceiver to ImageDownloadListener. It holds
     * the drawables keyed by display mode, the URL, and the raw bytes when the body fit in 512,000
     * bytes. mErrorCode stays 0 unless decoding failed (-3) or the status was 401 (-4) or 410
     * (-5).
     */
    @SuppressLint("NewApi")
    class DownloadResult {

        public SparseArray<BitmapDrawable> mBitmapDrawables;

        public String mImageUrl;

        public PooledByteBuffer mByteBuffer;

        public int mErrorCode;

        public String mErrorDescription;

    }

    /**
     * Runs on the main looper for each finished download. It caches the decoded drawables and
     * small bytes, empties the URL's waiter list, then binds or clears every waiting view and
     * notifies listeners.
     */
    class ImageDownloadListener implements Handler.Callback {

        @SuppressLint("NewApi")
        @Override
        public boolean handleMessage(Message msg) {
            DownloadResult result = (DownloadResult) msg.obj;
            SparseArray<BitmapDrawable> bmds = result.mBitmapDrawables;
            // Each decoded mode is stored only if the cache has no entry for it yet, so an
            // existing entry wins.
            if (bmds != null) {
                int l = bmds.size();
                for (int i = 0; i < l; i++) {
                    BitmapDrawable bmd = bmds.valueAt(i);
                    int displayMode = bmds.keyAt(i);
                    if (!mMemoryCache.hasBitmap(result.mImageUrl, displayMode)) {
                        mMemoryCache.remandBitmap(result.mImageUrl, displayMode, bmd);
                    }
                }
            }
            if (msg.what == DOWNLOAD_SUCCESS) {
                Bitmap version = null;
                if (result.mBitmapDrawables != null && result.mBitmapDrawables.size() != 0) {
                    version = result.mBitmapDrawables.valueAt(0).getBitmap();
                }
                int bytesLen = 0;
                if (version != null) {
                    // The bitmap's pixel count is passed with the bytes, e.g. a 200 × 100 bitmap
                    // gives 20,000; it stays 0 when nothing decoded.
                    bytesLen = version.getWidth() * version.getHeight();
                }

                if (result.mByteBuffer != null) {
                    mMemoryCache.fillBytes2Cache(result.mImageUrl, result.mByteBuffer, bytesLen);
                }
            }
            // The waiter and pre-download entries are removed before callbacks run, so a setImage
            // issued from a callback starts a new download.
            List<View> containers = mDownloadingPool.get(result.mImageUrl);
            mDownloadingPool.remove(result.mImageUrl);
            mPreDownloadingRequests.remove(result.mImageUrl);
            if (containers != null) {
                if (msg.what == DOWNLOAD_SUCCESS) {
                    // Error -3 means a body arrived but no mode decoded. Listeners get the error
                    // and state 3 with the byte size, and each view stops waiting on the side
                    // matched by URL.
                    if (result.mErrorCode == -3) { // decode error
                        notifyError(-3, result.mErrorDescription, result.mImageUrl, containers);
                        for (View c : containers) {
                            for (ImageEventListener eventListener : mEventListeners) {
                                if (eventListener != null) {
                                    eventListener.onImageProcessListener(3, c, result.mImageUrl,
                                                                         result.mByteBuffer != null ? result.mByteBuffer
                                                                                                           .size() : 0);
                                }
                            }
                            // The side is chosen by comparing the URL with the foreground key;
                            // when both sides wait on the same URL, only the foreground side is
                            // cleared.
                            if (result.mImageUrl.equals(c.getTag(TAG_DRAWABLE_KEY))) { // on
                                                                                       // foreground
                                c.setTag(TAG_DRAWABLE_KEY, null);
                                c.setTag(TAG_DRAWABLE_REQ, null);
                                c.setTag(TAG_DISPLAY_MODE_DWB, null);
                            } else { // on background
                                c.setTag(TAG_BACKGROUND_KEY, null);
                                c.setTag(TAG_BACKGROUND_REQ, null);
                                c.setTag(TAG_DISPLAY_MODE_BKG, null);
                            }
                        }
                    } else {
                        for (View c : containers) {
                            int displayMode;
                            // A view in an activity that is not in the foreground gets an empty
                            // binding. Otherwise the cached drawable for the view's mode is bound,
                            // and if the cache has no entry for that mode, the view keeps waiting
                            // on a finished request.
                            if (result.mImageUrl.equals(c.getTag(TAG_DRAWABLE_KEY))) {// on
                                                                                      // foreground
                                Integer displayModeInView = (Integer) c.getTag(TAG_DISPLAY_MODE_DWB);
                                displayMode = displayModeInView == null ? 0 : displayModeInView;
                                Context activity = c.getContext();
                                if (activity instanceof Activity && activity != mForegroundActivity) {
                                    bindDrawable(null, c, result.mImageUrl, displayMode);
                                } else if (mMemoryCache.hasBitmap(result.mImageUrl, displayModeInView)) {
                                    BitmapDrawable bmd = mMemoryCache.hireBitmap(result.mImageUrl,
                                                                                 displayModeInView == null ? 0
                                                                                                          : displayModeInView);
                                    bindDrawable(bmd, c, result.mImageUrl, displayModeInView == null ? 0 : displayModeInView);

                                }
                            } else { // on background
                                Integer displayModeInView = (Integer) c.getTag(TAG_DISPLAY_MODE_BKG);
                                displayMode = displayModeInView == null ? 0 : displayModeInView;
                                Context activity = c.getContext();
                                if (activity instanceof Activity && activity != mForegroundActivity) {
                                    bindBackground(null, c, result.mImageUrl, displayMode);
                                } else if (mMemoryCache.hasBitmap(result.mImageUrl, displayModeInView)) {
                                    BitmapDrawable bmd = mMemoryCache.hireBitmap(result.mImageUrl,
                                                                                 displayModeInView == null ? 0
                                                                                                          : displayModeInView);
                                    bindBackground(bmd, c, result.mImageUrl, displayModeInView == null ? 0
                                                                                                      : displayModeInView);
                                }
                            }

                            // State 3 is sent per view whether or not an image was bound, with the
                            // raw byte size, or 0 when the bytes were not kept.
                            for (ImageEventListener eventListener : mEventListeners) {
                                if (eventListener != null) {
                                    eventListener.onImageProcessListener(3, c,
                                                                         result.mImageUrl,
                                                                         result.mByteBuffer != null ? result.mByteBuffer
                                                                                                           .size() : 0);
                                }
                            }
                        }
                    }
                } else {
                    // On failure each view stops waiting on the matched side, and 401 and 410 keep
                    // their codes -4 and -5; anything else, including a failed copy into pooled
                    // memory, is reported as -2.
                    for (View c : containers) {
                        if (result.mImageUrl.equals(c.getTag(TAG_DRAWABLE_KEY))) { // on
                                                                                   // foreground
                            c.setTag(TAG_DRAWABLE_KEY, null);
                            c.setTag(TAG_DRAWABLE_REQ, null);
                            c.setTag(TAG_DISPLAY_MODE_DWB, null);
                        } else { // on background
                            c.setTag(TAG_BACKGROUND_KEY, null);
                            c.setTag(TAG_BACKGROUND_REQ, null);
                            c.setTag(TAG_DISPLAY_MODE_BKG, null);
                        }
                    }
                    if (result.mErrorCode == -4) {
                        notifyError(-4, result.mErrorDescription,
                                    result.mImageUrl, containers);
                    } else if (result.mErrorCode == -5) {
                        notifyError(-5, result.mErrorDescription,
                                    result.mImageUrl, containers);
                    } else {
                        notifyError(-2, result.mErrorDescription,
                                    result.mImageUrl, containers);
                    }
                }
            } else {
                // With no waiters, as for a pre-download, listeners get state 3 with a null view
                // on success, or an error with a null view.
                if (msg.what == DOWNLOAD_SUCCESS) {
                    for (ImageEventListener eventListener : mEventListeners) {
                        if (eventListener != null) {
                            eventListener.onImageProcessListener(3, null,
                                                                 result.mImageUrl,
                                                                 result.mByteBuffer != null ? result.mByteBuffer.size()
                                                                                           : 0);
                        }
                    }
                } else {
                    if (result.mErrorCode == -4) {
                        notifyError(-4, result.mErrorDescription,
                                    result.mImageUrl, containers);
                    } else if (result.mErrorCode == -5) {
                        notifyError(-5, result.mErrorDescription,
                                    result.mImageUrl, containers);
                    } else {
                        notifyError(-2, result.mErrorDescription,
                                    result.mImageUrl, containers);
                    }
                }
            }

            // Returning false lets the Handler fall back to its own handleMessage, which does
            // nothing here since this class supplies no subclass.
            return false;
        }

    }

    /**
     * Receives request callbacks. Progress and start events are moved to the UI thread; finished
     * responses are decoded here and sent to mMainHandler as a DownloadResult.
     */
    class ImageRequestReceiver implements ResponseReceiver {

        @Override
        public void onProgressChange(final Request request, final long totalSize, final long downloadSize) {
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The product is made a float before dividing, e.g. 30,000 of 120,000 bytes
                    // gives 25.
                    int progress = (int) ((float) (downloadSize * 100L) / totalSize);
                    notifyRequestProgress(request, progress);
                }
            });
        }

        @SuppressLint("NewApi")
        @Override
        public void onRequestFinsh(Request request, Response response) {
            String url = request.getRequestUrl();
            Message msg = Message.obtain();
            DownloadResult result = new DownloadResult();

            boolean success = false;
            if (response.isSuccess()) {
                success = true;
                SparseArray<BitmapDrawable> bmds = new SparseArray<BitmapDrawable>();
                if (mAppImageDecoder == null) {
                    throw new RuntimeException("image decoder is null");
                }
                PooledByteBuffer imageByteBuffer = null;
                RequestInputStream rqis = null;
                if (response.getResponseBody() != null) {
                    try {
                        rqis = response.getResponseBody();
                        // Bodies of at most 512,000 bytes are also copied into pooled memory for
                        // the byte level; larger bodies are only decoded.
                        if (rqis.length() <= LEVEL2_MEMORY_IMAGE_MAX_SIZE) {
                            try {
                                // Marking the whole length and resetting in finally lets the
                                // decoder read the body from its start after the copy consumed it.
                                rqis.mark(rqis.length());
                                imageByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory()
                                                             .newByteBuffer(rqis);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed copy still reports to the main thread, with error code
                                // 0, so the waiters are cleared and told the download failed, and
                                // no decode happens.
                                msg.what = DOWNLOAD_FAILED;
                                result.mErrorDescription = "Download failed\t url: " + url + "\t\n";
                                result.mImageUrl = url;
                                msg.obj = result;
                                ImageMagicianImpl.this.mMainHandler.sendMessage(msg);
                                if (rqis != null) {
                                    try {
                                        rqis.close();
                                    } catch (IOException closeError) {
                                        closeError.printStackTrace();
                                    }
                                }
                                // When the copy fails, a failure message is posted to the main
                                // handler, which clears the waiters and reports the error to them.
                                return;
                            } finally {
                                try {
                                    rqis.reset();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // One decode per mode in the request's tag. A request without the tag,
                        // such as an unadopted pre-download, decodes nothing and ends as a success
                        // with an empty array.
                        List<Integer> displayModes = (List<Integer>) request.getTag(TAG_DISPLAY_MODE);
                        if (displayModes != null) {
                            for (int dm : displayModes) {
                                BitmapDrawable bmd = mAppImageDecoder.decode(new ImageInputStreamImpl(rqis,
                                                                                                      rqis.length()),
                                                                             request.getRequestUrl(), dm);
                                if (bmd != null && bmd.getBitmap() != null) {
                                    bmds.put(dm, bmd);
                                }
                                // The -3 error is set while no mode has decoded yet, so one
                                // successful mode among several keeps the result usable.
                                if (bmds.size() == 0) {
                                    result.mErrorCode = -3;
                                    result.mErrorDescription = "image decode error";
                                    DoraemonLog.e(TAG,
                                                            "ImageMagician  url " + request.getRequestUrl()
                                                                                   + " decode error !");
                                }
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        // The error is reported with the waiters current on this thread, and the
                        // error is rethrown, so no result message is sent.
                        notifyError(-1, "Decode OutOfMemoryError\t url: " + url + "\t\n",
                                    url, mDownloadingPool.get(url));
                        throw e;
                    } finally {
                        if (rqis != null) {
                            try {
                                rqis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                result.mByteBuffer = imageByteBuffer;
                result.mBitmapDrawables = bmds;
            }
            // A successful response without a body is turned into a failure with no drawables or
            // bytes.
            if (success) {
                if (response.getResponseBody() != null) {
                    msg.what = DOWNLOAD_SUCCESS;
                } else {
                    msg.what = DOWNLOAD_FAILED;
                    result.mBitmapDrawables = null;
                    result.mByteBuffer = null;
                    result.mErrorDescription = "response body is null !";
                }
            } else {
                msg.what = DOWNLOAD_FAILED;
                result.mBitmapDrawables = null;
                result.mByteBuffer = null;
                // Only 401 and 410 get their own codes; other statuses leave mErrorCode at 0,
                // which the handler reports as -2.
                if (response.getStatusCode() == 401) {
                    result.mErrorCode = -4;
                } else if (response.getStatusCode() == 410) {
                    result.mErrorCode = -5;
                }
                result.mErrorDescription = response.getErrorDescription();
            }
            result.mImageUrl = request.getRequestUrl();
            msg.obj = result;
            ImageMagicianImpl.this.mMainHandler.sendMessage(msg);
        }

        /**
         * On the UI thread, sends state 2 with display mode 0 to every view waiting on the
         * request's cache key.
         */
        @Override
        public void onRequestStarted(final Request request) {
            CallbackUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    notifyRequestState(request.getCacheKey(), 2, 0);
                }

            });
        }

    }

    /**
     * Scroll hook that pauses a list's request group while it scrolls and resumes it 100 ms after
     * the last handled scroll event.
     */
    class ListStateListener extends ScrollListenerHooker.OnScrollHookListener {

        /**
         * Time of the last scroll event that paused the group; 0 means the first event always
         * passes the throttle.
         */
        private long mTimestamp = 0;

        /**
         * Group name of the list last paused; the resume task reads it when it runs.
         */
        private String name = null;

        private Runnable runnable = new Runnable() {

            @Override
            public void run() {
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(name);
                r.resumeGroupRequest();
            }
        };

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            long time = System.currentTimeMillis();
            // Events less than 50 ms after the last handled one are ignored. For events at 0, 60
            // and 120 ms, each pauses the group and pushes the resume to 100, 160, then 220 ms.
            // With events at 0 and 30 ms, the second is skipped and the resume still fires at 100
            // ms.
            if (time - mTimestamp > 50) {
                name = listView2String(view);
                Request r = (Request) Doraemon.getArtifact("REQUEST");
                r.addReqest2Group(name);
                r.pauseGroupRequset();
                mMainHandler.removeCallbacks(runnable);
                mTimestamp = time;
                mMainHandler.postDelayed(runnable, 100);
            }
            // The base hook is still called, so any listener the list had before keeps getting
            // scroll events.
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
        }

    }

    /**
     * Forwards memory-cache events to listeners with a null view. Allocation sends state 4,
     * release 5, bytes filled 6 and bytes released 7.
     */
    class MemoryStateReporter implements ImageMemoryStateListener {

        private void notifyBitmapEvent(int state, String url, long bytesSize) {
            for (ImageEventListener eventListener : mEventListeners) {
                if (eventListener != null) {
                    eventListener.onImageProcessListener(state, null, url, bytesSize);
                }
            }
        }

        private void notifyMemoryOverflow(long current, long max, String[] node) {
            for (ImageEventListener eventListener : mEventListeners) {
                if (eventListener != null) {
                    eventListener.onMemoryOverflow(current, max, node);
                }
            }
        }

        @Override
        public void onAllocateBitmap(String url, long memorySize) {
            notifyBitmapEvent(4, url, memorySize);
        }

        @Override
        public void onImageBytesFilled(String url, long bytesSize) {
            notifyBitmapEvent(6, url, bytesSize);
        }

        @Override
        public void onImageBytesReleased(String url, long bytesSize) {
            notifyBitmapEvent(7, url, bytesSize);
        }

        @Override
        public void onMemoryOverflow(long current, long max) {
            // An overflow runs reportStates, which also prunes stale views, and listeners hear of
            // it only when some activity outside the foreground still holds live drawables.
            String[] states = reportStates();
            if (states != null && states.length > 0) {
                notifyMemoryOverflow(current, max, states);
            }
        }

        @Override
        public void onReleaseBitmap(String url, long memorySize) {
            notifyBitmapEvent(5, url, memorySize);
        }

    }

}
