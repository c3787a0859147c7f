/*
 * Times activity lifecycle steps and page switches, and runs named custom duration measurements.
 * After startPagePerfStatistics sets the static flag, onActivityCreated records one entry per
 * activity simple class name in the insertion-ordered mActivityStack. The started, resumed and
 * paused callbacks stamp times onto that entry, and a resume moves the entry to the end. On
 * resume, the entry just before it is treated as the previous page and the switch time is logged
 * through StatisticsLog. Custom measurements take their start from these records, from fragment
 * switch times or from the current time, and endCustomDurationStatistics reports them.
 */
package com.alibaba.doraemon.impl.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.impl.statistics.ut.DoraemonUT;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.statistics.AutoStatistics;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PerfActivityLifecycleCallbacks extends ActivityLifecycleCallbacksCompat {
    private static final String TAG = "PerfActivityLifecycleCallbacks";

    /* 统计相关变量 */
    private static boolean mPagePerfStatisticsStart = false;

    /**
     * Wall-clock millisecond stamps for one activity's lifecycle steps; zero means that step has
     * not been recorded.
     */
    class ActivityPerfInfo {
        public String name = "";

        public long create = 0;

        public long start = 0;

        public long resume = 0;

        public long pause = 0;

        public String toString() {
            return name + " create:" + create + " start:" + start + " resume:" + resume + " pause:" + pause;
        }
    }

    /**
     * Keyed by simple class name, so two live instances of one activity class share a single
     * entry. Insertion order is the stack order, with the most recently resumed entry last.
     */
    static LinkedHashMap<String, ActivityPerfInfo> mActivityStack = new LinkedHashMap<String, ActivityPerfInfo>();

    /**
     * Latest timestamp per fragment name, as given to addFragmentSwitch; a repeated name
     * overwrites the earlier time.
     */
    static ConcurrentHashMap<String, Long> mFragmentSwitch = new ConcurrentHashMap<String, Long>();

    /**
     * Running custom measurements by statistics name; starting a measurement under an existing
     * name replaces the earlier one.
     */
    private static ConcurrentHashMap<String, StatisticsCase> mStatisticsCases = new ConcurrentHashMap<String, StatisticsCase>(
            10);

    private static AutoStatistics.Filter mPageFilter;

    public static void addFragmentSwitch(String fragmentName, long timestamp) {
        mFragmentSwitch.put(fragmentName, timestamp);

    }

    /**
     * 结束自定义耗时统计
     *
     * @param statisticsName 统计名称
     */
    public static void endCustomDurationStatistics(String statisticsName) {
        // Unknown names are ignored. The case stays in the map, so ending it again measures from
        // the same start.
        StatisticsCase statisticsCase = mStatisticsCases.get(statisticsName);
        if (statisticsCase != null) {
            // Elapsed time is the current time minus the recorded start; for example, a start of
            // 10,000 and a current time of 12,500 report 2,500 ms.
            Long currentMillis = System.currentTimeMillis() - statisticsCase.mStartTime;
            StatisticsLog.logPerfEvent(statisticsCase.mCaseName, statisticsCase.mEventId, currentMillis,
                    statisticsCase.mActionName, statisticsCase.mEventName);
        }
    }

    public static long getFragmentSwitchTime(String name) {
        Long retValue = mFragmentSwitch.get(name);
        if (retValue == null) {
            return 0;
        } else {
            return retValue.longValue();
        }
    }

    public static long getStartTimeForActivity(String activityName) {
        ActivityPerfInfo info = mActivityStack.get(activityName);
        if (info == null) {
            return 0;
        } else {
            // Type 1 custom measurements use the resume stamp as their start time, not the create
            // stamp.
            return info.resume;
        }
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#onActivityCreated(Activity , Bundle)
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only this callback checks the flag. Without an entry created here, the other callbacks
        // find nothing to update.
        if (!mPagePerfStatisticsStart) {
            return;
        }
        try {
            long currentMillis = System.currentTimeMillis();
            String activityName = activity.getClass().getSimpleName();
            if (needFilterByActivity(activityName)) {//过滤掉不需要统计的类名
                return;
            }
            ActivityPerfInfo info = new ActivityPerfInfo();
            info.name = activity.getClass().getSimpleName();
            info.create = currentMillis;
            // Removing the key before put moves a re-created activity to the end of the order,
            // because put on an existing key keeps the key's old position.
            if (mActivityStack.containsKey(activityName)) {
                mActivityStack.remove(activityName);
            }
            mActivityStack.put(activityName, info);
        } catch (Throwable t) {
            DoraemonLog.e(TAG, "onActivityCreated failed", t);
        }
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#
     * onActivityDestroyed(android.app.Activity)
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        // This step is neither filtered nor gated on the flag. Removal by simple name also drops
        // the entry shared by any other live instance of the same class.
        try {
            String activityName = activity.getClass().getSimpleName();
            mActivityStack.remove(activityName);
        } catch (Throwable t) {
            DoraemonLog.d(TAG, "onActivityDestroyed failed", t);
        }
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#onActivityPaused(Activity)
     */
    @Override
    public void onActivityPaused(Activity activity) {
        try {
            long currentMillis = System.currentTimeMillis();
            String activityName = activity.getClass().getSimpleName();
            if (needFilterByActivity(activityName)) {//过滤掉不需要统计的类名
                return;
            }
            String defaultName = activity.getClass().getSimpleName();
            ActivityPerfInfo info = mActivityStack.get(defaultName);
            // Only activities recorded at creation get a pause stamp and a leave-page report.
            if (info != null) {
                info.pause = currentMillis;
                DoraemonUT.leavePage(activityName);
            }
        } catch (Throwable t) {
            DoraemonLog.d(TAG, "onActivityPaused failed", t);
        }
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#onActivityResumed(Activity)
     */
    @Override
    public void onActivityResumed(Activity activity) {
        try {
            long currentMillis = System.currentTimeMillis();
            String activityName = activity.getClass().getSimpleName();
            if (needFilterByActivity(activityName)) {//过滤掉不需要统计的类名
                return;
            }
            String defaultName = activity.getClass().getSimpleName();

            // Activities created before statistics started have no entry, so they are neither
            // timed nor reported as entered.
            if (mActivityStack.containsKey(defaultName)) {
                //将当前activity移到栈顶
                ActivityPerfInfo selectedActivity = mActivityStack.remove(defaultName);
                selectedActivity.resume = currentMillis;
                // Re-inserting the entry moves it to the end, which makes it the top of the stack.
                mActivityStack.put(defaultName, selectedActivity);
                ActivityPerfInfo lastActivityInfo = null;

                Set<String> entry = mActivityStack.keySet();
                // The selected entry is now last, so this walk leaves lastActivityInfo on the
                // entry just before it. For example, order A, B, C with B resumed becomes A, C, B,
                // and lastActivityInfo is C.
                for (String key : entry) {
                    ActivityPerfInfo info = mActivityStack.get(key);
                    if (!TextUtils.equals(info.name, selectedActivity.name)) {
                        lastActivityInfo = info;
                    }
                }

                //如果是页面切换
                if (lastActivityInfo != null) {
                    // A switch is logged only when the resumed page was not paused later than the
                    // previous page; a first resume has pause 0 and passes. For example, if the
                    // previous page paused at 1,000 and this page resumed at 1,500, 500 ms is
                    // logged, flagged true if this page was created after 1,000 and false if it
                    // already existed.
                    if (selectedActivity.pause <= lastActivityInfo.pause) {
                        //新页面是否在上一页面暂停之后创建
                        if (lastActivityInfo.pause < selectedActivity.create) {
                            StatisticsLog.logPageSwitch(lastActivityInfo.name, selectedActivity.name,
                                    selectedActivity.resume - lastActivityInfo.pause, "true");
                        } else {
                            StatisticsLog.logPageSwitch(lastActivityInfo.name, selectedActivity.name,
                                    selectedActivity.resume - lastActivityInfo.pause, "false");
                        }
                    }
                }
                DoraemonUT.enterPage(activityName);
            }
        } catch (Throwable t) {
            DoraemonLog.e(TAG, "onActivityResumed failed", t);
        }
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#
     * onActivitySaveInstanceState(Activity, Bundle)
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#onActivityStarted(Activity)
     */
    @Override
    public void onActivityStarted(Activity activity) {
        try {
            long currentMillis = System.currentTimeMillis();
            String activityName = activity.getClass().getSimpleName();
            if (needFilterByActivity(activityName)) {//过滤掉不需要统计的类名
                return;
            }
            String defaultName = activity.getClass().getSimpleName();
            if (mActivityStack.get(defaultName) != null) {
                mActivityStack.get(defaultName).start = currentMillis;
            }
        } catch (Throwable t) {
            DoraemonLog.e(TAG, "onActivityStarted failed", t);
        }
    }

    /* (non-Javadoc)
     * @see Application.ActivityLifecycleCallbacks#onActivityStopped(Activity)
     */
    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * A filter returning true for the name excludes that activity; with no filter, every activity
     * is timed.
     */
    private boolean needFilterByActivity(String activityName) {
        //如果设置了filter，需要对activity过滤
        if (mPageFilter != null && mPageFilter.doFilter(activityName)) {
            return true;
        }
        return false;
    }

    /**
     * 开始自定义耗时统计
     *
     * @param type          耗时类型
     * @param statisticsName   统计名称
     * @param modelId       统计模块
     * @param statisticsEventName 统计事件
     * @param pageName      配置的当前页面名
     * @param target        配置的目标页面名或Fragment名
     */
    public static void startCustomDurationStatistics(int type, String statisticsName, int modelId,
                                                     String statisticsEventName, String pageName, String target) {
        StatisticsCase statisticsCase = new StatisticsCase();
        statisticsCase.mtype = type;
        statisticsCase.mCaseName = statisticsName;
        statisticsCase.mEventId = modelId;
        statisticsCase.mEventName = statisticsEventName;
        statisticsCase.mActionName = pageName;
        // Type 1 starts from the target activity's last resume, type 2 from the target fragment's
        // recorded switch time, and any other type from now. Both lookups give 0 when the target
        // has no record.
        switch (type) {
            case 1: {
                statisticsCase.mStartTime = getStartTimeForActivity(target);
                break;
            }

            case 2: {
                statisticsCase.mStartTime = getFragmentSwitchTime(target);
                break;
            }

            default: {
                statisticsCase.mStartTime = System.currentTimeMillis();
                break;
            }
        }
        mStatisticsCases.put(statisticsName, statisticsCase);
    }

    public static void startPagePathStatistics() {
    }

    /**
     * 开始所有Activity或部分Activity耗时统计
     *
     * @param filter null：全部页面都统计；不为null: filter中不需要统计的页面名
     */
    public static void startPagePerfStatistics(AutoStatistics.Filter filter) {
        mPagePerfStatisticsStart = true;
        mPageFilter = filter;
    }

    public static void stopPagePathStatistics() {
    }

    /**
     * 结束所有耗时统计
     */
    public static void stopPagePerfStatistics() {
        mPagePerfStatisticsStart = false;
        // Clearing the stack drops all activity records, so after a restart only activities
        // created from then on are timed; fragment times and custom cases are kept.
        mActivityStack.clear();
    }

}
