/*
 * Bitmaps live in one access-ordered map keyed "mode:url" and encoded bytes in another keyed by
 * url. Every store ends in trim, which closes and drops bytes first and then unhired bitmaps,
 * oldest access first, and reports each step to the optional state listener. The methods that
 * touch the maps are synchronized on the cache, so hiring, remanding and trimming never
 * interleave. Sizes are recomputed by walking both maps on every call, so each trim step costs
 * time in proportion to the number of entries.
 */
package com.alibaba.doraemon.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.doraemon.image.ImageMemoryStatus;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The memory level of the image loader: decoded bitmaps by url and display mode, and the encoded
 * bytes by url, within one budget (an eighth of the heap). A bitmap that a view shows is hired
 * (counted as in use) and remanded when the view lets it go; only bitmaps nobody uses and bytes
 * are dropped, least recently used first, when the budget is passed.
 */
public class ImageMemoryCache {

    /**
     * mSize is the size the cache counts for this buffer, which may differ from buffer.size() when
     * the caller passed a size.
     */
    public static class ImageBytes {
        public final PooledByteBuffer mByteBuffer;
        public final long mSize;

        ImageBytes(PooledByteBuffer buffer, long size) {
            mByteBuffer = buffer;
            mSize = size;
        }
    }

    /**
     * mHired counts outstanding hires; only entries at zero can be evicted by trim.
     */
    private static class BitmapEntry {
        final String mUrl;
        final int mDisplayMode;
        final BitmapDrawable mDrawable;
        int mHired;

        BitmapEntry(String url, int displayMode, BitmapDrawable drawable) {
            mUrl = url;
            mDisplayMode = displayMode;
            mDrawable = drawable;
        }

        /**
         * Measured from the bitmap at call time, so a drawable whose bitmap is gone counts as 0.
         */
        long size() {
            Bitmap b = mDrawable.getBitmap();
            return b == null ? 0 : b.getByteCount();
        }
    }

    private final long mMaxMemorySize;
    /**
     * accessOrder true: get and put move an entry to the tail, so iteration starts at the least
     * recently used, which is the order trim evicts in; containsKey does not change the order.
     */
    private final LinkedHashMap<String, BitmapEntry> mBitmaps = new LinkedHashMap<String, BitmapEntry>(16, 0.75f, true);
    private final LinkedHashMap<String, ImageBytes> mBytes = new LinkedHashMap<String, ImageBytes>(16, 0.75f, true);
    private ImageMemoryStateListener mStateListener;

    public ImageMemoryCache(Context context) {
        // The context is unused; a 256 MB heap limit gives a 32 MB budget.
        mMaxMemorySize = Runtime.getRuntime().maxMemory() / 8;
    }

    private static String key(String url, int displayMode) {
        // Mode comes first, so url "a" in modes 1 and 2 gives "1:a" and "2:a", two separate
        // entries.
        return displayMode + ":" + url;
    }

    public void setStateListener(ImageMemoryStateListener listener) {
        mStateListener = listener;
    }

    public synchronized boolean hasBitmap(String url, int displayMode) {
        return mBitmaps.containsKey(key(url, displayMode));
    }

    /**
     * The cached drawable, now counted as in use; null when not cached.
     */
    public synchronized BitmapDrawable hireBitmap(String url, int displayMode) {
        BitmapEntry e = mBitmaps.get(key(url, displayMode));
        if (e == null) {
            return null;
        }
        // Each hire must be matched by one remandBitmap, or the entry can never be evicted.
        e.mHired++;
        return e.mDrawable;
    }

    /**
     * Gives a hired drawable back, or stores a new one (not in use) when none is cached.
     */
    public synchronized void remandBitmap(String url, int displayMode, BitmapDrawable drawable) {
        String k = key(url, displayMode);
        BitmapEntry e = mBitmaps.get(k);
        // For an existing entry the passed drawable is ignored even if it differs, and the hire
        // count never drops below zero.
        if (e != null) {
            if (e.mHired > 0) {
                e.mHired--;
            }
            return;
        }
        if (drawable == null) {
            return;
        }
        // A newly stored entry starts with no hires, so the trim below may evict it at once if the
        // budget is exceeded.
        e = new BitmapEntry(url, displayMode, drawable);
        mBitmaps.put(k, e);
        if (mStateListener != null) {
            mStateListener.onAllocateBitmap(url, e.size());
        }
        trim(mMaxMemorySize);
    }

    /**
     * Caches sourceUrl's bitmap under url as well.
     */
    public synchronized void cloneBitmap(String url, String sourceUrl, int displayMode) {
        BitmapEntry src = mBitmaps.get(key(sourceUrl, displayMode));
        if (src != null && !mBitmaps.containsKey(key(url, displayMode))) {
            // The clone shares the drawable, so the size sums count that bitmap once per url; it
            // is stored without a listener call or trim, and has its own hire count.
            mBitmaps.put(key(url, displayMode), new BitmapEntry(url, displayMode, src.mDrawable));
        }
    }

    public synchronized boolean hasBitmapBytes(String url) {
        ImageBytes b = mBytes.get(url);
        return b != null && !b.mByteBuffer.isClosed();
    }

    public synchronized ImageBytes getBitmapBytes(String url) {
        ImageBytes b = mBytes.get(url);
        if (b != null && b.mByteBuffer.isClosed()) {
            mBytes.remove(url);
            return null;
        }
        return b;
    }

    /**
     * Keeps the encoded bytes of url; size 0 means the buffer's own size.
     */
    public synchronized void fillBytes2Cache(String url, PooledByteBuffer buffer, long size) {
        if (url == null || buffer == null || buffer.isClosed()) {
            return;
        }
        // With size 0 and a 4096-byte buffer, 4096 is counted.
        long s = size > 0 ? size : buffer.size();
        ImageBytes old = mBytes.put(url, new ImageBytes(buffer, s));
        // The replaced buffer is closed unless it is the very object just stored.
        if (old != null && old.mByteBuffer != buffer) {
            old.mByteBuffer.close();
        }
        if (mStateListener != null) {
            mStateListener.onImageBytesFilled(url, s);
        }
        trim(mMaxMemorySize);
    }

    /**
     * Frees until at most memorySpace bytes stay used (0 frees all it can).
     */
    public synchronized void forceGC(long memorySpace) {
        // A negative limit is clamped to 0.
        trim(Math.max(0, memorySpace));
    }

    /**
     * Frees the given share (0..1) of what is used.
     */
    public synchronized void forceGC(float percent) {
        float p = Math.max(0f, Math.min(1f, percent));
        // Percent 0.25 with 40 MB used trims down to 30 MB; values outside 0..1 are clamped first.
        trim((long) (getMemorySize() * (1 - p)));
    }

    private void trim(long limit) {
        if (getMemorySize() <= limit) {
            return;
        }
        // All bytes are considered before any bitmap; bitmaps are reached only if dropping bytes
        // did not get under the limit.
        Iterator<Map.Entry<String, ImageBytes>> bytes = mBytes.entrySet().iterator();
        while (getMemorySize() > limit && bytes.hasNext()) {
            Map.Entry<String, ImageBytes> e = bytes.next();
            bytes.remove();
            e.getValue().mByteBuffer.close();
            if (mStateListener != null) {
                mStateListener.onImageBytesReleased(e.getKey(), e.getValue().mSize);
            }
        }
        Iterator<Map.Entry<String, BitmapEntry>> bitmaps = mBitmaps.entrySet().iterator();
        while (getMemorySize() > limit && bitmaps.hasNext()) {
            BitmapEntry e = bitmaps.next().getValue();
            // Hired bitmaps are skipped, so trim can finish above the limit.
            if (e.mHired > 0) {
                continue;
            }
            bitmaps.remove();
            if (mStateListener != null) {
                mStateListener.onReleaseBitmap(e.mUrl, e.size());
            }
        }
        // Overflow is reported only when the limit equals the budget, as after a store; forceGC
        // with a smaller limit stays silent.
        if (getMemorySize() > limit && limit == mMaxMemorySize && mStateListener != null) {
            mStateListener.onMemoryOverflow(getMemorySize(), mMaxMemorySize);
        }
    }

    public synchronized long getBitmapMemorySize() {
        long size = 0;
        for (BitmapEntry e : mBitmaps.values()) {
            size += e.size();
        }
        return size;
    }

    public synchronized long getMemorySize() {
        long size = getBitmapMemorySize();
        for (ImageBytes b : mBytes.values()) {
            size += b.mSize;
        }
        return size;
    }

    /**
     * Not synchronized, since the budget is final.
     */
    public long getMaxMemorySize() {
        return mMaxMemorySize;
    }

    /**
     * mMemorySize includes byte buffers while mBitmapMemorySize covers bitmaps only; the list
     * holds bitmaps in least-recently-used order.
     */
    public synchronized ImageMemoryStatus dumpMemoryInfo() {
        ImageMemoryStatus status = new ImageMemoryStatus();
        status.mMaxMemorySize = mMaxMemorySize;
        status.mBitmapMemorySize = getBitmapMemorySize();
        status.mMemorySize = getMemorySize();
        List<ImageMemoryStatus.BitmapStatus> list = new ArrayList<ImageMemoryStatus.BitmapStatus>();
        for (BitmapEntry e : mBitmaps.values()) {
            ImageMemoryStatus.BitmapStatus s = new ImageMemoryStatus.BitmapStatus();
            s.mUrl = e.mUrl;
            s.mDisplayMode = e.mDisplayMode;
            s.mSize = e.size();
            list.add(s);
        }
        status.mBitmapStatus = list;
        return status;
    }
}
