/*
 * Holds one bracelet record that Gson fills from the numeric JSON keys "1" to "5": a list of step
 * entries, a list of heart readings, a time, calories and distance. The record and each nested
 * entry can be parceled, and each one writes and reads its fields in the same order. StepBean maps
 * its "HH:mm" text to a quarter-hour slot for ordering, and HeartBean maps its seconds timestamp
 * to a minute of the day through BraceletDataMerger.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.util.BraceletDataMerger;

import java.util.ArrayList;
import java.util.List;

public class BraceletDataBean implements Parcelable {

    public static class StepBean implements Parcelable, Comparable<StepBean>{
        public StepBean(String time, int step) {
            Time = time;
            Step = step;
        }



        /**
         * Turns Time into a quarter-hour slot of the day, rounding the minutes to the nearest
         * slot. "16:15" gives 64 + 1 = 65, and "09:52" gives 36 + 3 = 39 because the remainder 7
         * rounds down, while "09:53" gives 40. Text without exactly one colon is logged and
         * returns -1, and non-numeric parts throw NumberFormatException.
         */
        public int getTime(){
            String[] times = Time.split(":");
            if(times.length != 2){
                Log.e("StepBean", "getTime Error: " + Time);
                return -1;
            }
            int time = Integer.valueOf(times[0]) * 60 / 15;
            int mi = Integer.valueOf(times[1]) / 15;
            int residue = Integer.valueOf(times[1]) % 15;
            if(residue > 7) {
                mi += 1;
            }
            return time + mi;
        }

        @Override
        public String toString() {
            return "StepBean{" +
                    "Time=" + Time +
                    ", Step=" + Step +
                    '}';
        }

        /**
         * 15分钟内计步数值
         */
        @SerializedName("Step")
        public int Step;

        /**
         * 计步时间单位，
         * 以小时和分钟表示，
         * 以15为间隔输出,
         * 如（16小时零15分钟）值为16:15
         */
        @SerializedName("Time")
        private String Time;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Time);
            dest.writeInt(this.Step);
        }

        /**
         * Orders entries by slot, so entries in the same quarter hour compare equal, and malformed
         * times (-1) sort first.
         */
        @Override
        public int compareTo(StepBean o) {
            return getTime() - o.getTime();
        }

        protected StepBean(Parcel in) {
            this.Time = in.readString();
            this.Step = in.readInt();
        }

        public static final Parcelable.Creator<StepBean> CREATOR = new StepBeanCreator();
    }

    public static class HeartBean implements Parcelable {
        public HeartBean(long time, int heart) {
            this.time = time;
            this.heart = heart;
        }

        @SerializedName("Heart")
        public int heart;
        @SerializedName("HeartTime")
        public long time;

        /**
         * time is in seconds, so it is scaled to milliseconds to find the GMT+8 day start, and
         * that result is scaled back to seconds. The gap is returned in whole minutes, for example
         * 90 for 01:30 that day.
         */
        public int getMinute(){
            long dayStart = BraceletDataMerger.getDayStartMillis(time * 1000, "GMT+8");
            return (int)(Math.abs(time - (dayStart / 1000)) / 60);
        }
        @Override
        public String toString() {
            return "HeartBean{" +
                    "heart=" + heart +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.time);
            dest.writeInt(this.heart);
        }

        protected HeartBean(Parcel in) {
            this.time = in.readLong();
            this.heart = in.readInt();
        }

        public static final Parcelable.Creator<HeartBean> CREATOR = new HeartBeanCreator();
    }

    /**
     * 计步
     */
    @SerializedName("1")
    public List<StepBean> Step;
    /**
     * 心率
     */
    @SerializedName("2")
    public List<HeartBean> heartBeans;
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
     * Returns the Step value of the last list entry, not a sum over the list, and returns 0 when
     * the list is null or empty. It is separate from the Steps field.
     */
    public int Steps(){
        if(Step != null && Step.size() > 0){
            return Step.get(Step.size() - 1).Step;
        } else {
            return 0;
        }
    }
    /**
     * Starts with empty lists and Calory set to "0", so a fresh bean can be read or parceled
     * without null lists.
     */
    public BraceletDataBean() {
        Step = new ArrayList<>();
        heartBeans = new ArrayList<>();
        Calory = "0";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Step);
        dest.writeTypedList(this.heartBeans);
        dest.writeLong(this.Time);
        dest.writeString(this.Calory);
        dest.writeLong(this.Distance);
        dest.writeLong(this.Steps);
    }

    protected BraceletDataBean(Parcel in) {
        this.Step = in.createTypedArrayList(StepBean.CREATOR);
        this.heartBeans = in.createTypedArrayList(HeartBean.CREATOR);
        this.Time = in.readLong();
        this.Calory = in.readString();
        this.Distance = in.readLong();
        this.Steps = in.readLong();
    }

    public static final Parcelable.Creator<BraceletDataBean> CREATOR = new BraceletDataBeanCreator();
}
