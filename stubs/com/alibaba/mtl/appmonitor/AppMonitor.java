// Stand-in for the AppMonitor performance/metrics SDK (com.alibaba.mtl.appmonitor), which no
// public registry serves. It keeps every registration and commit in memory (see records()) and
// uploads nothing.
package com.alibaba.mtl.appmonitor;

import android.content.Context;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppMonitor {
    private static final List<String> sRecords = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Long> sBegins = new HashMap<String, Long>();

    public static List<String> records() {
        return sRecords;
    }

    static void record(String kind, Object... parts) {
        StringBuilder sb = new StringBuilder(kind);
        for (Object p : parts) {
            sb.append('|').append(p);
        }
        sRecords.add(sb.toString());
    }

    public static void init(Context context) {
        record("init");
    }

    public static void setSampling(int sampling) {
        record("sampling", sampling);
    }

    public static void setStatisticsInterval(int seconds) {
        record("interval", seconds);
    }

    public static void setRequestAuthInfo(boolean security, String appKey, String authCode) {
        // authCode is left out of the record and used nowhere here, whereas the SDK uses it with
        // the app key to authenticate its uploads.
        record("auth", security, appKey);
    }

    public static void setChannel(String channel) {
        record("channel", channel);
    }

    public static void enableLog(boolean enable) {
        record("log", enable);
    }

    public static void register(String module, String monitor, MeasureSet measures) {
        record("register", module, monitor, measures);
    }

    public static void register(String module, String monitor, MeasureSet measures, DimensionSet dimensions) {
        record("register", module, monitor, measures, dimensions);
    }

    public static class Stat {
        public static void commit(String module, String monitor, DimensionValueSet dimensions, MeasureValueSet measures) {
            record("stat", module, monitor, dimensions, measures);
        }

        public static void commit(String module, String monitor, DimensionValueSet dimensions, double value) {
            record("stat", module, monitor, dimensions, value);
        }

        public static void commit(String module, String monitor, double value) {
            record("stat", module, monitor, value);
        }

        public static void begin(String module, String monitor, String measure) {
            synchronized (sBegins) {
                sBegins.put(module + "/" + monitor + "/" + measure, System.currentTimeMillis());
            }
        }

        public static void end(String module, String monitor, String measure) {
            Long start;
            synchronized (sBegins) {
                start = sBegins.remove(module + "/" + monitor + "/" + measure);
            }
            if (start != null) {
                record("duration", module, monitor, measure, System.currentTimeMillis() - start);
            }
        }

        public static Transaction createTransaction(String module, String monitor) {
            return new Transaction(module, monitor);
        }
    }

    public static class Counter {
        public static void commit(String module, String monitor, double value) {
            record("count", module, monitor, value);
        }

        public static void commit(String module, String monitor, String arg, double value) {
            record("count", module, monitor, arg, value);
        }
    }

    public static class Alarm {
        public static void commitSuccess(String module, String monitor) {
            record("success", module, monitor);
        }

        public static void commitSuccess(String module, String monitor, String arg) {
            record("success", module, monitor, arg);
        }

        public static void commitFail(String module, String monitor, String errorCode, String errorMsg) {
            record("fail", module, monitor, errorCode, errorMsg);
        }

        public static void commitFail(String module, String monitor, String arg, String errorCode, String errorMsg) {
            record("fail", module, monitor, arg, errorCode, errorMsg);
        }
    }
}
