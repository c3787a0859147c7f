/*
 * Counts how many holders share one trace id and notifies listeners on every change. It keeps two
 * independent counters: a reference count, mirrored per thread in a map keyed by thread id, and a
 * transfer count. Each inc/dec method is synchronized on the instance, updates its counter, then
 * calls every listener in the static list with this object. Because the list is static, every
 * instance notifies the same listeners; TraceImpl.init registers one that drops cached data once
 * both counts are zero.
 */
package com.alibaba.doraemon.impl.trace;

import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TraceIdReference {
    private static final String TAG = "TraceIdReference";
    //保证并发访问,但可能添加和删除时的listeners会出现某些不一致,所以可能会出现回调不全,可以自行补齐.
    private static List<TraceIdRefListener> sListeners = new CopyOnWriteArrayList<TraceIdRefListener>();
    private String mTraceId;
    /**
     * Changed only by incTransferRef and decTransferRef, never by incRef or decRef.
     */
    private int mTransferRefCount = 0;
    private int mRefCount = 0;
    /**
     * Maps a thread id to how many unmatched incRef calls that thread has made; entries are
     * removed at zero, so only positive counts are stored. Read and written only under this
     * object's lock.
     */
    private Map<Long, Integer> mThreadRef;
    /**
     * Filled by TraceRefChecker with the tag of a trace that was collected without endTrace; not
     * guarded by the lock.
     */
    private String mTag;

    protected TraceIdReference(String traceId) {
        mThreadRef = new HashMap<Long, Integer>();
        mTraceId = traceId;
    }

    /**
     * Synchronized on the class, while the copy-on-write list lets the notify loops iterate a
     * snapshot without locking it.
     */
    public static synchronized void addListener(TraceIdRefListener listener) {
        sListeners.add(listener);
    }

    /**
     * Decrements the total count if it is positive and the calling thread's count if it has one,
     * then returns that thread's remaining count, or 0 if it had none. Example: one thread calls
     * incRef twice (map holds 2), then decRef returns 1, and a second decRef returns 0 and removes
     * the entry. Listeners run even when nothing was decremented, and they run while this lock is
     * held.
     */
    public synchronized int decRef() {
        if (mRefCount > 0) {
            mRefCount--;
        } else {
            Log.e(TAG, "ref is 0,can't dec");
        }
        long threadId = Thread.currentThread().getId();
        Integer integer = mThreadRef.get(threadId);
        int ret = 0;
        if (integer != null) {
            ret = integer - 1;
            if (ret > 0) {
                mThreadRef.put(threadId, ret);
            } else {
                mThreadRef.remove(threadId);
            }
        } else {
            Log.e(TAG, "thread ref is 0,can't dec");
        }
        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }
        return ret;
    }

    public synchronized void decTransferRef() {
        if (mTransferRefCount > 0) {
            mTransferRefCount--;
        } else {
            Log.e(TAG, "TransferRefCount is 0,can't dec");
        }
        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }
    }

    public synchronized int getRefCount() {
        return mRefCount;
    }

    public String getTag() {
        return mTag;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public synchronized int getTransferRefCount() {
        return mTransferRefCount;
    }

    /**
     * Returns the calling thread's count after incrementing: 1 on its first call, then 2, 3 and so
     * on.
     */
    public synchronized int incRef() {
        mRefCount++;
        long threadId = Thread.currentThread().getId();
        Integer integer = mThreadRef.get(threadId);
        int ret = 0;
        if (integer == null) {
            ret = 1;
            mThreadRef.put(threadId, ret);
        } else {
            ret = integer + 1;
            mThreadRef.put(threadId, ret);
        }
        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }
        return ret;
    }

    public synchronized void incTransferRef() {
        mTransferRefCount++;
        for (TraceIdRefListener listener : sListeners) {
            listener.onTraceIdRefChanged(this);
        }
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public interface TraceIdRefListener {
        void onTraceIdRefChanged(TraceIdReference ref);
    }

}
