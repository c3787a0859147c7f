/*
 * Detects TraceImpl instances that were garbage collected while still started. startRef wraps the
 * trace in a LogWeakReference registered on a static ReferenceQueue and keeps the wrapper strongly
 * reachable in mPendingRefs, since a reference object must itself stay reachable to be enqueued.
 * endRef marks the wrapper ended and drops it from both collections. checkRef drains the queue,
 * and any wrapper not in the END state means endTrace was never called: in debug mode that throws,
 * otherwise its TraceIdReference is tagged and returned for the caller to release.
 */
package com.alibaba.doraemon.impl.trace;

import com.alibaba.doraemon.Doraemon;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class TraceRefChecker {
    /**
     * Static, so every checker instance drains the same queue.
     */
    private static final ReferenceQueue<Object> mCheckRefQueue = new ReferenceQueue<Object>();
    /**
     * Keeps started references reachable until they are ended or drained from the queue.
     */
    private static final Set<LogWeakReference> mPendingRefs = Collections.newSetFromMap(new ConcurrentHashMap<LogWeakReference, Boolean>());
    /**
     * A synchronized map with weak keys lets start and end run on different threads.
     */
    private final Map<TraceImpl, LogWeakReference> mCheckRefList = Collections.synchronizedMap(new WeakHashMap<TraceImpl, LogWeakReference>(10));

    /**
     * Polls without blocking and returns an empty list when nothing is queued. Each drained
     * wrapper is removed from mPendingRefs so it can itself be collected.
     */
    public List<TraceIdReference> checkRef() {
        LogWeakReference ref = (LogWeakReference) mCheckRefQueue.poll();
        List<TraceIdReference> list = new ArrayList<TraceIdReference>();
        while (ref != null) {
            mPendingRefs.remove(ref);
            // An ended wrapper that reached the queue is skipped silently.
            if (ref.getState() != LogWeakReference.WEAKREFERENCE_STATE_END) {
                if (Doraemon.getDebugMode()) {
                    throw new RuntimeException("Some Places " + ref.getTag() + " should call endTrace !");
                } else {
                    TraceIdReference traceIdRef = ref.mTraceIdRef;
                    if (traceIdRef != null) {
                        list.add(traceIdRef);
                        ref.mTraceIdRef.setTag(ref.getTag());
                    }
                }
            }
            ref = (LogWeakReference) mCheckRefQueue.poll();
        }
        return list;
    }

    public void endRef(TraceImpl trace) {
        // Looks up by the same TraceImpl object passed to startRef; when nothing is registered,
        // the call does nothing.
        LogWeakReference remove = this.mCheckRefList.get(trace);
        if (remove != null) {
            remove.end();
            this.mCheckRefList.remove(trace);
            mPendingRefs.remove(remove);
        }
    }

    public void startRef(String flag, TraceIdReference traceIdRef, TraceImpl trace) {
        // The tag is whatever flag the caller passes; TraceImpl passes its logDirectory.
        LogWeakReference logWeakReference = new LogWeakReference(trace, mCheckRefQueue, flag, traceIdRef);
        logWeakReference.start();
        mPendingRefs.add(logWeakReference);
        this.mCheckRefList.put(trace, logWeakReference);
    }

    /**
     * Of the three states, only END is tested by checkRef, and start sets START right after
     * construction.
     */
    public class LogWeakReference extends WeakReference<TraceImpl> {
        public static final int WEAKREFERENCE_STATE_DEFAULT = 0;
        public static final int WEAKREFERENCE_STATE_END = 2;
        public static final int WEAKREFERENCE_STATE_START = 1;
        public String mTag = "";
        public TraceIdReference mTraceIdRef;
        private int mState = 0;

        public LogWeakReference(TraceImpl referent, ReferenceQueue<? super TraceImpl> queue, String tag, TraceIdReference traceIdRef) {
            super(referent, queue);
            mTag = tag;
            mTraceIdRef = traceIdRef;
        }

        public void end() {
            mState = WEAKREFERENCE_STATE_END;
        }

        public int getState() {
            return mState;
        }

        public String getTag() {
            return mTag;
        }

        public void start() {
            mState = WEAKREFERENCE_STATE_START;
        }
    }
}
