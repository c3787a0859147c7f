/*
 * Holds merged bracelet data: step and heart series as time/value pairs, plus a time, calories,
 * distance and a step total, keyed for Gson like BraceletDataBean. Only the nested ValueBean is
 * parcelable. It sorts by time and maps its seconds timestamp to a minute or a quarter-hour slot
 * of the day.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.util.BraceletDataMerger;

import java.util.ArrayList;
import java.util.List;

public class BraceletMegerDataBean {

    public static class ValueBean implements Parcelable,Comparable<ValueBean> {
        public ValueBean(long time, String value) {
            this.time = time;
            this.value = value;
        }
        /**
         * Returns the minutes since the GMT+8 start of the day that holds time, for example 90 for
         * 01:30 there.
         */
        public int getMinute(){
            long dayStart = BraceletDataMerger.getDayStartMillis(time * 1000, "GMT+8");
            return (int)(Math.abs(time - (dayStart / 1000)) / 60);
        }
        /**
         * Returns the quarter-hour slot, truncated rather than rounded as in StepBean.getTime: 592
         * minutes after day start gives 39. Unlike getMinute, this asks for the day start with no
         * zone name.
         */
        public int getTime(){
            long dayStart = BraceletDataMerger.getDayStartMillis(time * 1000, null);
            return (int)(((time - (dayStart / 1000)) / 60) / 15);
        }
        @SerializedName("Time")
        public long time;
        @SerializedName("Value")
        public String value;

        @Override
        public String toString() {
            return "ValueBean{" +
                    "time=" + time +
                    ", value='" + value + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.time);
            dest.writeString(this.value);
        }

        @Override
        public int compareTo(ValueBean o) {
            // Compares time directly, in seconds.
            return Long.compare(this.time, o.time);
        }

        protected ValueBean(Parcel in) {
            this.time = in.readLong();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<ValueBean> CREATOR = new ValueBeanCreator();
    }

    /**
     * 计步
     */
    @SerializedName("1")
    public List<ValueBean> Step ;
    /**
     * 心率
     */
    @SerializedName("2")
    public List<ValueBean> heartBeans;
    /**
     * 计步时间UTC，时间戳默认+8
     */
    @SerializedName("3")
    public long Time;
    /**
     * 卡路里
     */
    @SerializedName("4")
    public String Calory;
    /**
     * 距离
     */
    @SerializedName("5")
    public long Distance;

    /**
     * 运动总步数
     */
    public long Steps;

    /**
     * A fresh bean holds empty series, zeroed totals and Calory set to "0".
     */
    public BraceletMegerDataBean() {
         Step = new ArrayList<>();
         heartBeans = new ArrayList<>();
         Time = 0;
         Calory = "0";
         Distance = 0;
         Steps = 0;
    }
}
