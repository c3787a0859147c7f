/*
 * Covers several kinds of statistics. App monitor metrics are registered per module and monitor,
 * then committed with dimension and measure values. There are rate success and failure counts,
 * warn, fault, stat and count events, and timings. Duration statistics start and end under the
 * same module, monitor and measure names. Offline durations are keyed by name, optionally with a
 * suffix and sub keys. initTBS takes the application, app key, version, channel label and secret,
 * and uninitTBS is its counterpart. Listeners hear of user changes and duration events.
 */
package com.alibaba.doraemon.statistics;

import android.app.Application;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * The "STATISTICS" artifact: app monitor metrics, UT events and offline duration statistics.
 */
public interface Statistics {
    /**
     * Duration statistics of one caller, kept apart from other callers' timings.
     */
    interface AtomStatistics {
        void startDurationStatistics(String module, String monitor, String measureName);

        void endDurationStatistics(String module, String monitor, String measureName);
    }

    void startDurationStatistics(String module, String monitor, String measureName);

    void endDurationStatistics(String module, String monitor, String measureName);

    void startOffLineDurationStatistics(String keyName);

    void startOffLineDurationStatistics(String keyName, String suffix);

    void startOffLineSubDurationStatistics(String keyName, String subKeyName);

    void startOffLineSubDurationStatistics(String keyName, String suffix, String subKeyName);

    void endOffLineDurationStatistics(String keyName);

    /**
     * The commit overloads range from full dimension and measure value sets down to a single value
     * with no dimensions.
     */
    void commit(String module, String monitor, DimensionValueSet dimensionValues, MeasureValueSet measures);

    void commit(String module, String monitor, DimensionValueSet dimensionValues, double value);

    void commit(String module, String monitor, double value);

    void commitWarnEvent(String category, String errorCode, String market, double value);

    void commitWarnEvent(String category, String errorCode, String market, double value, String[] traceInfo);

    void commitFaultEvent(int errorCode);

    void commitStatEvent(String category, String errorCodeOld, Map<String, String> dimension, Map<String, Double> metrics);

    void commitCountEvent(String category, String errorCodeOld, double value);

    void commitCountEvent(String category, String errorCodeOld, String arg, double value);

    void commitRateFail(String module, String monitor, String errorCode, String errorMsg);

    void commitRateFail(String module, String monitor, String arg, String errorCode, String errorMsg);

    void commitRateSuccess(String module, String monitor);

    void commitRateSuccess(String module, String monitor, String arg);

    void recordStatistics(int type, String name, String... args);

    /**
     * The second register overload declares measures without dimensions.
     */
    void register(String module, String monitor, DimensionSet dimensions, MeasureSet measures);

    void register(String module, String monitor, MeasureSet measures);

    void registerMeasure(String module, String monitor, String measureName);

    void registerStatEvent(String module, String monitor, Set<String> dimensionNames, Set<String> measureNames);

    void registerStatisticsListener(StatisticsListener listener);

    void uninitTBS();

    void unregisterStatisticsListener(StatisticsListener listener);

    void uploadStatistics();

    AtomStatistics getAtomStatistics();

    void endOffLineDurationStatistics(String keyName, String suffix);

    void endOffLineSubDurationStatistics(String keyName, String subKeyName);

    void endOffLineSubDurationStatistics(String keyName, String suffix, String subKeyName);

    /**
     * The String[] forms apply one sub key to several keys in a single call.
     */
    void startOffLineSubDurationStatistics(String[] keyNames, String subKeyName);

    void endOffLineSubDurationStatistics(String[] keyNames, String subKeyName);

    void setUid(String uid);

    String getUid();

    void removeOffLineDurationStatistics(String keyName);

    void initTBS(Application application, String appkey, int appVersion, String channelLabel, String appSecret);

    /**
     * Takes an already measured time for a key instead of a start and end pair.
     */
    void reportOffLineDurationStatistics(String key, long time);

}
