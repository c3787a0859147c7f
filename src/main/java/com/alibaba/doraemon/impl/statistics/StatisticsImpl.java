/*
 * Collects app statistics and passes them to the AppMonitor library or to DoraemonUT, and keeps a
 * bounded, in-memory table of offline duration events. Most online methods run the same guard
 * chain before forwarding: empty module or monitor, debug running mode, then whether
 * DoraemonUT.sHasUTPkg is set. The offline duration methods only run in debug or gray mode. They
 * share mDurationEvents and mEventsList under the mDurationEvents lock. When an event completes,
 * every registered StatisticsListener gets onDurationEvent and the event is dropped. Listeners are
 * also told about account changes from recordStatistics.
 */
package com.alibaba.doraemon.impl.statistics;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.statistics.aggregate.DurationEvent;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.statistics.StatisticsListener;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.Transaction;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.selrovel.protocol.log.FailureStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class StatisticsImpl implements Statistics {

    public static final int CASE_TYPE_ACTIVITY = 1;
    public static final int CASE_TYPE_CUSTOM = 3;
    public static final int CASE_TYPE_FRAGMENT = 2;

    private static final String TAG = "StatisticsImpl";

    /**
     * Event id passed to DoraemonUT.commitPerfEvent by both commitWarnEvent overloads.
     */
    private static final int WARN_EVENT_ID = 66306;
    /**
     * Event id used when recordStatistics reports type 771.
     */
    private static final int CUSTOM_STATISTIC_LOGIN_FAIL = 66301;
    /**
     * Joins a key and its suffix, so "page" and "home" become "page:home". A plain keyName of
     * "page:home" therefore addresses the same map entry as that suffixed pair.
     */
    private static final String KEY_SEPARATOR = ":";

    /**
     * Upper bound on tracked offline events; the oldest started key is dropped once mEventsList
     * grows past it.
     */
    private static final int EVENT_MAX_SIZE = 20;

    /**
     * Guarded by its own monitor in every method that reads or changes it; duplicates are kept
     * because ArrayList.add does not check.
     */
    private final List<StatisticsListener> mListeners = new ArrayList<StatisticsListener>();

    /**
     * Offline events keyed by keyName or keyName + ":" + suffix; the monitor of this map also
     * guards mEventsList, so the two are changed together.
     */
    private final Map<String, DurationEvent> mDurationEvents = new HashMap<String, DurationEvent>();
    /**
     * Keys in start order, used only to find the oldest entry to evict; a key started twice
     * appears twice here.
     */
    private final List<String> mEventsList = new ArrayList<String>();
    /**
     * Read only for getPackageName() in the missing-module guard.
     */
    private Context mContext;

    /**
     * Hands the context to DoraemonUT before storing it, so DoraemonUT has it before any commit or
     * init call on this object.
     */
    public StatisticsImpl(Context context) {
        DoraemonUT.setContext(context);
        mContext = context;
    }

    @Override
    public void commit(String module, String monitor, DimensionValueSet dimensionValues,
                       MeasureValueSet measures) {
        // Guard order for the commit methods: empty names drop the call before the mode or module
        // checks run, so an empty call never throws.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        // In debug mode online commits are silently dropped; the offline duration methods below
        // run in debug mode instead.
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }

        // Without the UT module, one specific host package gets a RuntimeException that reaches
        // the caller; every other package gets a warning log and the call is dropped.
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Both value sets are passed as given, so null sets reach AppMonitor unchanged.
        AppMonitor.Stat.commit(module, monitor, dimensionValues, measures);
    }

    @Override
    public void commit(String module, String monitor, DimensionValueSet dimensionValues, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Same guards as the overload above, but with a single measure value.
        AppMonitor.Stat.commit(module, monitor, dimensionValues, value);
    }

    @Override
    public void commit(String module, String monitor, double value) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // No dimensions here; only module, monitor and value go to AppMonitor.
        AppMonitor.Stat.commit(module, monitor, value);
    }

    @Override
    public void commitWarnEvent(String category, String errorCode, String market, double value) {
        // Only category and errorCode are required; market may be empty or null and is forwarded
        // as is.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(errorCode)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // The value is boxed because commitPerfEvent takes a Double.
        DoraemonUT.commitPerfEvent(category, WARN_EVENT_ID, errorCode, market, Double.valueOf(value));
    }

    @Override
    public void commitWarnEvent(String category, String errorCode, String market, double value, String[] traceInfo) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(errorCode)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // traceInfo is passed through unchanged as the last argument.
        DoraemonUT.commitPerfEvent(category, WARN_EVENT_ID, errorCode, market, Double.valueOf(value), traceInfo);
    }

    @Override
    public void commitFaultEvent(int errorCode) {
        // Unlike the other commit methods there is no name, mode or module check: every call is
        // logged and counted by FailureStats.
        DoraemonLog.d("FaultEvent", "fault event errorCode ====>" + errorCode);
        FailureStats.countByCode(errorCode);
    }

    @Override
    public void commitStatEvent(String category, String errorCodeOld, Map<String, String> dimension,
                                Map<String, Double> metrics) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(errorCodeOld)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Each set stays null when its map is null or empty, and the null set is still committed.
        DimensionValueSet dimensionValueSet = null;
        MeasureValueSet measureValueSet = null;
        // Each map entry is copied one to one, so {"net":"wifi"} becomes a dimension value
        // net=wifi.
        if (dimension != null && dimension.size() > 0) {
            dimensionValueSet = DimensionValueSet.create();
            Set<Entry<String, String>> entrys = dimension.entrySet();
            Iterator<Entry<String, String>> it = entrys.iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                dimensionValueSet.setValue(entry.getKey(), entry.getValue());
            }
        }
        if (metrics != null && metrics.size() > 0) {
            measureValueSet = MeasureValueSet.create();
            Set<Entry<String, Double>> entrys = metrics.entrySet();
            Iterator<Entry<String, Double>> it = entrys.iterator();
            while (it.hasNext()) {
                Entry<String, Double> entry = it.next();
                // Each Double is unboxed to a primitive because setValue takes a double.
                measureValueSet.setValue(entry.getKey(), entry.getValue().doubleValue());
            }
        }
        // Commits through the Stat API, with errorCodeOld used as the monitor name.
        AppMonitor.Stat.commit(category, errorCodeOld, dimensionValueSet, measureValueSet);
    }

    @Override
    public void commitCountEvent(String category, String errorCodeOld, double value) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(errorCodeOld)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Counter commit, with the same name, mode and module guards as the Stat commits.
        AppMonitor.Counter.commit(category, errorCodeOld, value);
    }

    @Override
    public void commitCountEvent(String category, String errorCodeOld, String arg, double value) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(errorCodeOld)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Counter commit with an extra arg string forwarded alongside the value.
        AppMonitor.Counter.commit(category, errorCodeOld, arg, value);
    }

    @Override
    public void commitRateFail(String module, String monitor, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Records one failure for the module and monitor pair in the Alarm API.
        AppMonitor.Alarm.commitFail(module, monitor, errorCode, errorMsg);

    }

    @Override
    public void commitRateFail(String module, String monitor, String arg, String errorCode, String errorMsg) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Failure with an extra arg, forwarded in the position AppMonitor expects: module,
        // monitor, arg, code, message.
        AppMonitor.Alarm.commitFail(module, monitor, arg, errorCode, errorMsg);
    }

    @Override
    public void commitRateSuccess(String module, String monitor) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Records one success; pairs with commitRateFail for the same module and monitor.
        AppMonitor.Alarm.commitSuccess(module, monitor);

    }

    @Override
    public void commitRateSuccess(String module, String monitor, String arg) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Success with the same extra arg that the matching commitRateFail overload takes.
        AppMonitor.Alarm.commitSuccess(module, monitor, arg);
    }

    @Override
    public void recordStatistics(int type, String name, String... args) {
        switch (type) {
            case 2: // enter page
                // Only args[0] is used; any further arguments are ignored for page events.
                if (args != null && args.length > 0) {
                    DoraemonUT.enterPage(name, args[0]);
                } else {
                    DoraemonUT.enterPage(name);
                }
                break;
            case 3: // leave page
                if (args != null && args.length > 0) {
                    DoraemonUT.leavePage(name, args[0]);
                } else {
                    DoraemonUT.leavePage(name);
                }
                break;
            case 514: // item clicked
                // args[0] is parsed as an int, so "3" reports position 3, a non-numeric string
                // throws NumberFormatException, and an empty array reports 0.
                DoraemonUT.itemClicked(name, args.length > 0 ? Integer.parseInt(args[0]) : 0);
                break;
            case 513: // control clicked
                // The whole args array is handed over as is.
                DoraemonUT.ctrlClicked(name, args);
                break;
            case 770: // user registered
                DoraemonUT.userRegister(name);
                break;
            case 769: // account changed
                DoraemonUT.updateUserAccount(name);
                // Listeners are told only for a non-empty name, even though DoraemonUT is updated
                // for any name. Each onUserChanged runs while the listener lock is held.
                if (!TextUtils.isEmpty(name)) {
                    synchronized (mListeners) {
                        if (mListeners.size() > 0) {
                            for (StatisticsListener listener : mListeners) {
                                listener.onUserChanged(name);
                            }
                        }
                    }
                }
                break;
            case 771: // login failed
                // The reason string is args[0] when present, otherwise null.
                if (args.length > 0) {
                    DoraemonUT.commitEvent(CUSTOM_STATISTIC_LOGIN_FAIL, name, args[0]);
                } else {
                    // The cast picks the commitEvent overload that takes a String.
                    DoraemonUT.commitEvent(CUSTOM_STATISTIC_LOGIN_FAIL, name, (String) null);
                }
                break;
        }
    }

    @Override
    public void register(String module, String monitor, DimensionSet dimensions, MeasureSet measures) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        // AppMonitor.register takes measures before dimensions, the reverse of this method's
        // parameter order.
        AppMonitor.register(module, monitor, measures, dimensions);
    }

    @Override
    public void register(String module, String monitor, MeasureSet measures) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        // Registers measures only, with no dimension set.
        AppMonitor.register(module, monitor, measures);
    }

    @Override
    public void registerMeasure(String module, String monitor, String measureName) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        // Wraps the single measureName in a new one-element MeasureSet before registering it.
        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(new Measure(measureName));
        AppMonitor.register(module, monitor, measureSet);
    }

    @Override
    public void registerStatEvent(String module, String monitor, Set<String> dimensionNames,
                                  Set<String> measureNames) {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        // An empty or null name set stays null and is passed on as null.
        DimensionSet dimensionSet = null;
        MeasureSet measureSet = null;
        if (dimensionNames != null && dimensionNames.size() > 0) {
            dimensionSet = DimensionSet.create();
            Iterator<String> it = dimensionNames.iterator();
            while (it.hasNext()) {
                String string = it.next();
                dimensionSet.addDimension(string);
            }
        }
        if (measureNames != null && measureNames.size() > 0) {
            measureSet = MeasureSet.create();
            Iterator<String> it = measureNames.iterator();
            while (it.hasNext()) {
                String string = it.next();
                measureSet.addMeasure(string);
            }
        }
        // Delegates to register, which repeats all three guards before calling AppMonitor.
        register(module, monitor, dimensionSet, measureSet);
    }

    @Override
    public void registerStatisticsListener(StatisticsListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    @Override
    public void startDurationStatistics(String module, String monitor, String measureName) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        AppMonitor.Stat.begin(module, monitor, measureName);
    }

    @Override
    public void endDurationStatistics(String module, String monitor, String measureName) {
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            return;
        }
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        // Must use the same three names given to startDurationStatistics.
        AppMonitor.Stat.end(module, monitor, measureName);
    }

    @Override
    public void uninitTBS() {
        DoraemonUT.uninit();
    }

    @Override
    public void unregisterStatisticsListener(StatisticsListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    @Override
    public void uploadStatistics() {
        if (!DoraemonUT.sHasUTPkg) {
            if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                throw new RuntimeException("please add UT module !");
            } else {
                DoraemonLog.w(TAG, "please add UT module");
                return;
            }
        }
        DoraemonUT.forceUpload();
    }

    @Override
    public AtomStatistics getAtomStatistics() {
        // Each call returns a new object with its own Transaction, so two returned objects time
        // separately.
        return new AtomStatistics() {
            // Set by startDurationStatistics and read by endDurationStatistics on the same object.
            Transaction transaction;

            @Override
            public void startDurationStatistics(String module, String monitor, String measureName) {
                if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
                    return;
                }
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    return;
                }
                if (!DoraemonUT.sHasUTPkg) {
                    if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                        throw new RuntimeException("please add UT module !");
                    } else {
                        DoraemonLog.w(TAG, "please add UT module");
                        return;
                    }
                }
                // A second start on the same object replaces the earlier transaction, and that
                // earlier one is no longer reachable from here.
                transaction = AppMonitor.Stat.createTransaction(module, monitor);
                transaction.begin(measureName);
            }

            @Override
            public void endDurationStatistics(String module, String monitor, String measureName) {
                if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
                    return;
                }
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    return;
                }
                if (!DoraemonUT.sHasUTPkg) {
                    if ("com.alibaba.android.rimet".equals(mContext.getPackageName())) {
                        throw new RuntimeException("please add UT module !");
                    } else {
                        DoraemonLog.w(TAG, "please add UT module");
                        return;
                    }
                }
                // End without a prior successful start does nothing. module and monitor are only
                // checked here, because the transaction already carries them.
                if (transaction != null) {
                    transaction.end(measureName);
                }
            }

        };
    }

    @Override
    public void startOffLineDurationStatistics(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        // Offline timing runs only in debug or gray mode; any other mode drops the call.
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }
        // Created outside the lock; only the map and list updates need it.
        DurationEvent event = new DurationEvent(keyName);
        synchronized (mDurationEvents) {
            // Starting a key again replaces its map entry, but the list gets a second copy of the
            // key.
            mDurationEvents.put(keyName, event);
            mEventsList.add(keyName);
            // With 20 keys tracked, the 21st start pushes the size to 21, so the first started key
            // leaves both the list and the map.
            if (mEventsList.size() > EVENT_MAX_SIZE) {
                String key = mEventsList.remove(0);
                mDurationEvents.remove(key);
            }
        }
    }

    @Override
    public void startOffLineDurationStatistics(String keyName, String suffix) {
        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(suffix)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }
        DurationEvent event = new DurationEvent(keyName, suffix);
        // For keyName "load" and suffix "p1" the map key is "load:p1"; later calls must pass the
        // same pair.
        String fullKey = keyName + KEY_SEPARATOR + suffix;
        synchronized (mDurationEvents) {
            mDurationEvents.put(fullKey, event);
            mEventsList.add(fullKey);
            if (mEventsList.size() > EVENT_MAX_SIZE) {
                String key = mEventsList.remove(0);
                mDurationEvents.remove(key);
            }
        }
    }

    @Override
    public void startOffLineSubDurationStatistics(String keyName, String subKeyName) {
        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(subKeyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(keyName);
            // A key never started, already finished or evicted is ignored without error.
            if (event == null) {
                return;
            }
            event.startSubEvent(subKeyName);
        }
    }

    @Override
    public void startOffLineSubDurationStatistics(String keyName, String suffix, String subKeyName) {
        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(suffix) || TextUtils.isEmpty(subKeyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }
        // Rebuilds the joined key so it matches the one stored by the suffixed start.
        keyName = keyName + KEY_SEPARATOR + suffix;
        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(keyName);
            if (event == null) {
                return;
            }
            event.startSubEvent(subKeyName);
        }
    }

    @Override
    public void endOffLineDurationStatistics(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(keyName);
            if (event == null) {
                return;
            }
            // Marks the main event ended; open sub-events can still keep it from completing.
            event.endEvent();
            // The event is reported only when mIsFinished is true and mUnFinishedCount is 0 after
            // this call. Otherwise it stays in the map for a later sub-event end.
            if (event.mIsFinished && event.mUnFinishedCount == 0) {
                // Locks nest as mDurationEvents then mListeners, and listener callbacks run while
                // both are held. Code that takes these locks elsewhere must keep this order.
                synchronized (mListeners) {
                    Iterator<StatisticsListener> it = mListeners.iterator();
                    while (it.hasNext()) {
                        StatisticsListener listener = it.next();
                        listener.onDurationEvent(event);
                    }
                }
                // Removed from both structures so it cannot be reported twice.
                mDurationEvents.remove(keyName);
                // List.remove(Object) drops only the first occurrence of the key.
                mEventsList.remove(keyName);
            }
        }
    }

    @Override
    public void endOffLineDurationStatistics(String keyName, String suffix) {
        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(suffix)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }
        // Joined the same way as in the suffixed start; "load" and "p1" look up "load:p1".
        keyName = keyName + KEY_SEPARATOR + suffix;
        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(keyName);
            if (event == null) {
                return;
            }
            event.endEvent();
            if (event.mIsFinished && event.mUnFinishedCount == 0) {
                synchronized (mListeners) {
                    Iterator<StatisticsListener> it = mListeners.iterator();
                    while (it.hasNext()) {
                        StatisticsListener listener = it.next();
                        listener.onDurationEvent(event);
                    }
                }
                mDurationEvents.remove(keyName);
                mEventsList.remove(keyName);
            }
        }
    }

    @Override
    public void endOffLineSubDurationStatistics(String keyName, String subKeyName) {
        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(subKeyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(keyName);
            if (event == null) {
                return;
            }
            // Ends only the named sub-event; the completion check below decides whether to report.
            event.endSubEvent(subKeyName);
            if (event.mIsFinished && event.mUnFinishedCount == 0) {
                synchronized (mListeners) {
                    Iterator<StatisticsListener> it = mListeners.iterator();
                    while (it.hasNext()) {
                        StatisticsListener listener = it.next();
                        listener.onDurationEvent(event);
                    }
                }
                mDurationEvents.remove(keyName);
                mEventsList.remove(keyName);
            }
        }
    }

    @Override
    public void endOffLineSubDurationStatistics(String keyName, String suffix, String subKeyName) {
        if (TextUtils.isEmpty(keyName) || TextUtils.isEmpty(suffix) || TextUtils.isEmpty(subKeyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }
        // Must match the key built when this event was started.
        keyName = keyName + KEY_SEPARATOR + suffix;
        synchronized (mDurationEvents) {
            DurationEvent event = mDurationEvents.get(keyName);
            if (event == null) {
                return;
            }
            event.endSubEvent(subKeyName);
            if (event.mIsFinished && event.mUnFinishedCount == 0) {
                synchronized (mListeners) {
                    Iterator<StatisticsListener> it = mListeners.iterator();
                    while (it.hasNext()) {
                        StatisticsListener listener = it.next();
                        listener.onDurationEvent(event);
                    }
                }
                mDurationEvents.remove(keyName);
                mEventsList.remove(keyName);
            }
        }
    }

    @Override
    public void startOffLineSubDurationStatistics(String[] keyNames, String subKeyName) {
        if (keyNames == null || keyNames.length == 0
                || TextUtils.isEmpty(subKeyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            for (String key : keyNames) {
                DurationEvent event = mDurationEvents.get(key);
                if (event == null) {
                    continue;
                }
                event.startSubEvent(subKeyName);
            }
        }
    }

    @Override
    public void endOffLineSubDurationStatistics(String[] keyNames, String subKeyName) {
        if (keyNames == null || keyNames.length == 0
                || TextUtils.isEmpty(subKeyName)) {
            return;
        }
        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }

        synchronized (mDurationEvents) {
            for (String key : keyNames) {
                DurationEvent event = mDurationEvents.get(key);
                if (event == null) {
                    continue;
                }
                event.endSubEvent(subKeyName);
                // The same completion rule as the single-key ends, checked per event.
                if (event.mIsFinished && event.mUnFinishedCount == 0) {
                    synchronized (mListeners) {
                        Iterator<StatisticsListener> it = mListeners.iterator();
                        while (it.hasNext()) {
                            StatisticsListener listener = it.next();
                            listener.onDurationEvent(event);
                        }
                    }
                    mDurationEvents.remove(key);
                    mEventsList.remove(key);
                }
            }
        }
    }

    @Override
    public void setUid(String uid) {
        DoraemonUT.setCurrentUserId(uid);
    }

    @Override
    public String getUid() {
        return DoraemonUT.getCurrentUserId();
    }

    @Override
    public void removeOffLineDurationStatistics(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return;
        }

        synchronized (mDurationEvents) {
            mDurationEvents.remove(keyName);
        }
    }

    @Override
    public void initTBS(Application application, String appkey, int appVersion, String channelLabel, String appSecret)
    {
        DoraemonUT.init(application, appkey, appVersion, channelLabel, appSecret);
    }

    @Override
    public void reportOffLineDurationStatistics(String key, long time) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        int mode = Doraemon.getRunningMode();
        if (mode != Doraemon.MODE_DEBUG && mode != Doraemon.MODE_GRAY) {
            return;
        }
        DurationEvent event = new DurationEvent(key);
        // The caller's time becomes the event value before printLog writes it out.
        event.mValue = time;
        event.printLog();
    }
}
