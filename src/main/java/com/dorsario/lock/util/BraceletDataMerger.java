/*
 * Merges several bracelet logs into one BraceletMegerDataBean. mergeData pools the heart-rate
 * entries, resamples each log's step entries into 15-minute buckets, sums the time entries, and
 * adds up the last calorie and distance entry of each log. sampleLogs maps timestamped entries
 * onto fixed buckets measured from midnight in GMT+8, and getDayStartMillis finds that midnight.
 * LogBean timestamps are in seconds, so they are multiplied by 1000 before Calendar is used and
 * divided back afterwards.
 */
package com.dorsario.lock.util;

import android.text.TextUtils;

import com.dorsario.lock.bracelet.bean.BraceletLogInfo;
import com.dorsario.lock.bracelet.bean.BraceletMegerDataBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * 手环数据修改类
 */
public class BraceletDataMerger {

    /**
     * 合并后的数据格式为：
     * 1.总卡路里 - calory
     * 2.总步数 - steps
     * 3.总距离 - distances
     * 4.锻炼时间 - Time
     * 5.心率（ 心率数据 date(Timestamp)时间不同 num（心率值）也不同）
     * 6.步数图（步数图 最后一个记录的步数做为总步数）
     */

    private static final String TIME_ZONE = "GMT+8";
    /**
     * Bucket widths in minutes: steps use 15, giving 96 buckets a day, and heart rate uses 5,
     * giving 288 buckets a day.
     */
    private static final int INTERVAL_STEP_MIN = 15;
    private static final int INTERVAL_HEART_BEAT_MIN = 5;
    private static final int DIVIDE_TIME_SECONDS = 60;
    private static final String STR_ZERO = "0";

    /**
     * 合并多条记录的数据
     *
     * @param braceletLogInfos 需要合并的数据
     * @return 合并后的数据
     */
    public static BraceletMegerDataBean mergeData(List<BraceletLogInfo> braceletLogInfos) {
        if (braceletLogInfos == null || braceletLogInfos.isEmpty()) {
            return new BraceletMegerDataBean();
        }
        List<BraceletLogInfo.LogBean> heartBeatList = new ArrayList<>();
        List<List<BraceletLogInfo.LogBean>> stepsList = new ArrayList<>();
        float calory = 0;
        float steps = 0;
        float distances = 0;
        for (BraceletLogInfo braceletLogInfo : braceletLogInfos) {
            // The hearts, steps, times, calories and distances lists of each log must be non-null,
            // since each is used without a null check.
            if (!braceletLogInfo.hearts.isEmpty()) {
                heartBeatList.addAll(braceletLogInfo.hearts);
            }
            // With isMaxDat false, every non-empty step list comes back with exactly 96 buckets,
            // and the index-by-index merge below relies on that.
            List<BraceletLogInfo.LogBean> sampleStep = sampleLogs(braceletLogInfo.steps, INTERVAL_STEP_MIN, false);
            if (!sampleStep.isEmpty()) {
                stepsList.add(sampleStep);
            }

            List<BraceletLogInfo.LogBean> temps = braceletLogInfo.times;
            List<BraceletLogInfo.LogBean> calories = braceletLogInfo.calories;
            List<BraceletLogInfo.LogBean> distanceList = braceletLogInfo.distances;

            // Sorting works on the log's own lists, so callers see them reordered after the call.
            Collections.sort(temps);
            Collections.sort(calories);
            Collections.sort(distanceList);

            //这次的卡路里
            float oneCalory = calories.isEmpty() ? 0 : Float.valueOf(calories.get(calories.size() - 1).Num);
            //这次的距离
            float oneDistance = distanceList.isEmpty() ? 0 : Float.valueOf(distanceList.get(distanceList.size() - 1).Num);
            //这次的时间
            if (!temps.isEmpty()) {
                // The steps variable sums the Num of every times entry, and the total ends up in
                // Time, not Steps. Float.valueOf throws NumberFormatException on a non-numeric
                // Num.
                for (BraceletLogInfo.LogBean temp : temps) {
                    if (temp != null) {
                        steps += Float.valueOf(temp.Num);
                    }
                }
            }
            // Each log adds only its last calorie and distance entry after sorting, e.g. logs
            // ending at 120.5 and 80 kcal give 200.5.
            calory += oneCalory;
            distances += oneDistance;
        }
        // Heart rate is sampled only after all logs are pooled, and with isMaxDat true any empty
        // 5-minute bucket is left out.
        List<BraceletLogInfo.LogBean> heartBeatLogs = sampleLogs(heartBeatList, INTERVAL_HEART_BEAT_MIN, true);
        List<BraceletLogInfo.LogBean> stepLogs = new ArrayList<>();
        if (!stepsList.isEmpty()) {
            // Step curves are summed bucket by bucket into a copy of the first curve. Each slot
            // keeps the later of the two timestamps, e.g. "100" plus "250" becomes "350.0".
            if (stepsList.size() > 1) {
                stepLogs.addAll(stepsList.get(0));
                for (int i = 1; i < stepsList.size(); i++) {
                    List<BraceletLogInfo.LogBean> logBeens1 = stepsList.get(i);
                    for (int j = 0; j < logBeens1.size(); j++) {
                        BraceletLogInfo.LogBean logBean = stepLogs.get(j);
                        BraceletLogInfo.LogBean logBean1 = logBeens1.get(j);
                        BraceletLogInfo.LogBean timeLogBean = logBean.Timestamp > logBean1.Timestamp ? logBean : logBean1;
                        float stepNum = Float.valueOf(logBean.Num) + Float.valueOf(logBean1.Num);
                        stepLogs.set(j, new BraceletLogInfo.LogBean(timeLogBean.id, timeLogBean.Timestamp, stepNum+""));
                    }
                }
            } else {
                stepLogs.addAll(stepsList.get(0));
            }
        }
        BraceletMegerDataBean braceletMegerDataBean = new BraceletMegerDataBean();
        List<BraceletMegerDataBean.ValueBean> heartBeatVlaues = new ArrayList<>();
        for (BraceletLogInfo.LogBean logBean : heartBeatLogs) {
            heartBeatVlaues.add(new BraceletMegerDataBean.ValueBean(logBean.Timestamp, logBean.Num));
        }
        List<BraceletMegerDataBean.ValueBean> stepVlaues = new ArrayList<>();
        for (BraceletLogInfo.LogBean heartBeatLog : stepLogs) {
            stepVlaues.add(new BraceletMegerDataBean.ValueBean(heartBeatLog.Timestamp, heartBeatLog.Num));
        }
        // Steps takes the value of the merged curve's last bucket, or 0 when there were no step
        // entries.
        float step = stepLogs.isEmpty()?0:Float.valueOf(stepLogs.get(stepLogs.size() - 1).Num);
        braceletMegerDataBean.heartBeans = heartBeatVlaues;
        braceletMegerDataBean.Step = stepVlaues;
        braceletMegerDataBean.Steps = (long) step;
        braceletMegerDataBean.Time = (long) steps;
        // The long cast cuts Distance to a whole number, while Calory keeps the float's text, e.g.
        // "15.5".
        braceletMegerDataBean.Distance = (long) distances;
        braceletMegerDataBean.Calory = ""+calory;
        return braceletMegerDataBean;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone and returns epoch seconds as
     * text. On a parse error or null input it prints the stack trace and returns an empty string.
     */
    public static String dateToTimestamp(String dateStr){
        try{
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return String.valueOf(simpleDateFormat.parse(dateStr).getTime()/1000);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 根据日期获取数据
     * （国内使用  地址：GMT+8）
     *
     * @param list     所有的数据
     * @param minutes  相应的时间
     * @param isMaxDat 为true时跳过没有数据的时间段，否则用上一段的值补齐
     * @return 采样后的数据
     */
    public static List<BraceletLogInfo.LogBean> sampleLogs(List<BraceletLogInfo.LogBean> list, int minutes, boolean isMaxDat) {
        if (list.isEmpty()) {
            return new ArrayList<>();
        }
        Collections.sort(list);
        // The number of buckets in a day is 86400 / (minutes * 60), e.g. 96 for 15 minutes, so
        // minutes must be positive.
        final int size = DIVIDE_TIME_SECONDS * DIVIDE_TIME_SECONDS * 24 / (minutes * 60);
        List<BraceletLogInfo.LogBean> samples = new ArrayList<>();
        int lastIndex = 0;
        for (int i = 0; i < size; i++) {
            // Each bucket covers offsets from midnight in (begin, end] seconds, so an offset of
            // exactly 0 falls in none. At 15 minutes, bucket 34 is (30600, 31500]: an entry at
            // 08:40 (offset 31200) lands there and is emitted at 08:45.
            long begin = i * minutes * 60;
            long end = (i + 1) * minutes * 60;
            boolean found = false;
            int foundIndex = 0;
            // Scanning resumes at the previous bucket's last match. Entries before the first match
            // are skipped, and the scan stops at the first miss after a match, so the last
            // matching entry is kept.
            for (int j = lastIndex; j < list.size(); j++) {
                BraceletLogInfo.LogBean heartInfo = list.get(j);
                // Each entry's own midnight is used, so entries from different days fold onto the
                // same bucket grid.
                long dayBeginMillis = getDayStartMillis(heartInfo.Timestamp * 1000L, null) / 1000L;
                long curBegin = heartInfo.Timestamp - dayBeginMillis;
                if (curBegin > begin && curBegin <= end) {
                    foundIndex = j;
                    found = true;
                } else {
                    if (found) {
                        break;
                    }
                }
            }
            if (found) {
                BraceletLogInfo.LogBean logBean = list.get(foundIndex);
                long dayBeginMillis = getDayStartMillis(logBean.Timestamp * 1000L, null) / 1000L;
                samples.add(new BraceletLogInfo.LogBean(null, dayBeginMillis + end, logBean.Num));
                lastIndex = foundIndex;
            } else {
                // With isMaxDat false, a missing bucket repeats the previous sample's value, or
                // "0" for the first bucket. This keeps one sample per bucket, so samples.get(i -
                // 1) is always the prior bucket.
                if (!isMaxDat) {
                    long dayBeginMillis = getDayStartMillis(list.get(0).Timestamp * 1000L, null) / 1000L;
                    if (i == 0) {
                        samples.add(new BraceletLogInfo.LogBean(null, dayBeginMillis + end, STR_ZERO));
                    } else {
                        BraceletLogInfo.LogBean logBean = samples.get(i - 1);
                        samples.add(new BraceletLogInfo.LogBean(null, dayBeginMillis + end, logBean.Num));
                    }
                }
            }

        }
        return samples;
    }

    /**
     * Truncates an epoch millisecond time to midnight in the given zone, falling back to GMT+8
     * when timezone is null or empty, and returns that midnight in milliseconds.
     */
    public static long getDayStartMillis(long time, String timezone) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(TextUtils.isEmpty(timezone) ? TIME_ZONE : timezone));
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }
}
