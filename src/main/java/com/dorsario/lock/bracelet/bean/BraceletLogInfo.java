/*
 * Groups one device's bracelet log series, which Gson reads from the keys "1" to "5", with
 * optional start and end times. Each series is a list of LogBean entries, and these entries can be
 * parceled and sort by timestamp, then by numeric value.
 */
package com.dorsario.lock.bracelet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BraceletLogInfo {
    @Override
    public String toString() {
        return "BraceletLogInfo{" +
                "startUTC=" + startUtc +
                ", endUTC=" + endUtc +
                ", deviceId='" + deviceId + '\'' +
                ", steps=" + steps +
                ", hearts=" + hearts +
                ", times=" + times +
                ", calorys=" + calories +
                ", distances=" + distances +
                '}';
    }

    public static class LogBean implements Parcelable,Comparable<LogBean> {
        public LogBean(String id, long timestamp, String num) {
            this.id = id;
            Timestamp = timestamp;
            Num = num;
        }

        @SerializedName("id")
        public String id;

        @SerializedName("Timestamp")
        public long Timestamp;
        @SerializedName("Num")
        public String Num;

        @Override
        public String toString() {
            return "LogBean{" +
                    "Timestamp=" + Timestamp +
                    ", Num='" + Num + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeLong(this.Timestamp);
            dest.writeString(this.Num);
        }

        /**
         * Equal timestamps fall back to Num parsed as floats, with an empty Num read as "0". The
         * float difference is cast to int, so values less than 1 apart compare equal: "3.5"
         * against "3" gives 0. An empty Num on this object is rewritten to "0" in place, and
         * non-numeric text throws NumberFormatException.
         */
        @Override
        public int compareTo(LogBean o) {
            if(this.Timestamp == o.Timestamp){
                if(TextUtils.isEmpty(Num)){
                    Num = "0";
                }
                String str = TextUtils.isEmpty(o.Num) ? "0" : o.Num;
                return (int) (Float.valueOf(this.Num) - Float.valueOf(str));
            } else {
                // Compared by time directly, in seconds.
                return Long.compare(this.Timestamp, o.Timestamp);
            }

        }

        protected LogBean(Parcel in) {
            this.id = in.readString();
            this.Timestamp = in.readLong();
            this.Num = in.readString();
        }

        public static final Parcelable.Creator<LogBean> CREATOR = new LogBeanCreator();
    }

    public Long startUtc;
    public Long endUtc;

    @SerializedName("deviceId")
    public String deviceId;
    /**
     * Each series starts as an empty list. Gson runs these initializers through the default
     * constructor, so keys missing from the JSON leave their lists empty rather than null.
     */
    @SerializedName("1")
    public List<LogBean> steps = new ArrayList<>();
    @SerializedName("2")
    public List<LogBean> hearts = new ArrayList<>();
    @SerializedName("3")
    public List<LogBean> times = new ArrayList<>();
    @SerializedName("4")
    public List<LogBean> calories = new ArrayList<>();
    @SerializedName("5")
    public List<LogBean> distances = new ArrayList<>();

}
