/*
 * Hands out trace ids and one shared TraceIdReference per id. The current thread's id lives in a
 * ThreadLocal, and references live in a static map keyed by id, so callers passing the same string
 * share one reference.
 */
package com.alibaba.doraemon.impl.trace;

import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.utils.Base62;

import java.util.HashMap;
import java.util.Map;

public class TraceId {

    private static final String                    TAG          = "TraceId";

    public static final ThreadLocal<String>        sTraceId     = new ThreadLocal<String>();

    protected static Map<String, TraceIdReference> sTraceIdRefs = new HashMap<String, TraceIdReference>();

    private static Integer                         sSequenceId  = 0;

    /**
     * Prefix+62L(当前毫秒时间)+62L(seqnum)
     * @return
     */
    private static String generateTraceId(String prefix) {
        int _id = 0;
        synchronized (sSequenceId) {
            // 3844 is 62 squared. At that value the counter resets to 0 and the increment below
            // makes it 1, so ids cycle through 1 to 3844.
            if (sSequenceId >= 3844) {
                sSequenceId = 0;
            }
            _id = ++sSequenceId;
        }
        // Prefix, Base62 millisecond clock, then Base62 counter, so ids made in the same
        // millisecond differ by counter.
        return prefix + Base62.encode(System.currentTimeMillis()) + Base62.encode(_id);
    }

    public static String getThreadTraceId() {
        return sTraceId.get();
    }

    /**
     * Only the generate branch writes the ThreadLocal. An explicit id leaves the thread's id
     * unchanged.
     */
    public static synchronized TraceIdReference getTraceIdRef(String traceIdStr, String prefix) {
        if (TextUtils.isEmpty(traceIdStr)) {
            // 输入为Null
            // 判断ThreadLocal是否有值
            traceIdStr = sTraceId.get();
            if (TextUtils.isEmpty(traceIdStr)) {
                // 没有traceId，新生成一个,保存数据结构并且保存到ThreadLocal上
                traceIdStr = generateTraceId(prefix);
                setThreadTraceId(traceIdStr);
                TraceIdReference tir = new TraceIdReference(traceIdStr);
                sTraceIdRefs.put(traceIdStr, tir);
                return tir;
            } else {
                // 已经存在，直接从sTraceIdRefs获取TraceIdReference
                TraceIdReference tir = sTraceIdRefs.get(traceIdStr);
                // The thread holds an id the map no longer has, so the reference is logged and
                // recreated instead of failing.
                if (tir == null) {
                    /** 不直接报错，记录日志后重新创建引用 **/
                    DoraemonLog.e(TAG,"an thread has traceid,but cache loss it");
                    tir = new TraceIdReference(traceIdStr);
                    sTraceIdRefs.put(traceIdStr, tir);
                }
                return tir;
            }
        } else {
            TraceIdReference tir = sTraceIdRefs.get(traceIdStr);
            if (tir == null) {
                tir = new TraceIdReference(traceIdStr);
                sTraceIdRefs.put(traceIdStr,tir);
            } 
            return tir;
        }
    }

    public static void setThreadTraceId(String traceId) {
        sTraceId.set(traceId);
    }
}
