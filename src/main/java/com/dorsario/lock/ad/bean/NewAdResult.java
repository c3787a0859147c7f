/*
 * Models an ad response that Gson fills with an interval value and a list of ad entries, each a
 * NewAdBean with display, pricing, placement and time-window fields. Both levels are Parcelable.
 * The outer writeToParcel writes the interval and then the list, and writeList stores each
 * NewAdBean with its class name so readList can rebuild it through that bean's CREATOR. Each
 * Parcel constructor must read fields in the same order and with the same types as its matching
 * writeToParcel.
 */
package com.dorsario.lock.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 包含间隔时间的广告结果，作为json来解析
 */
public class NewAdResult implements Parcelable {
    @com.google.gson.annotations.SerializedName("IntervalTime")
    public int IntervalTime;
    @com.google.gson.annotations.SerializedName("ADList")
    public List<NewAdBean> ADList;

    public NewAdResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.IntervalTime);
        // writeList also accepts a null list; the reader then gets an empty list rather than null.
        dest.writeList(this.ADList);
    }

    protected NewAdResult(Parcel in) {
        this.IntervalTime = in.readInt();
        // readList appends into an existing list, so one has to exist before the call.
        this.ADList = new ArrayList<NewAdBean>();
        // This class's loader also loads NewAdBean, and readList needs it to find that class and
        // its CREATOR by the stored name.
        in.readList(this.ADList, NewAdResult.class.getClassLoader());
    }

    /**
     * Parcel readers look this static field up by name, so it must stay public static final and be
     * named CREATOR.
     */
    public static final Creator<NewAdResult> CREATOR = new NewAdBeanListCreator();

    /**
     * One ad entry. Its parceled field order is the contract between writeToParcel and the Parcel
     * constructor below, so any new field must go in at the same position in both.
     */
    public static class NewAdBean implements Parcelable {
        /**
         * RangeId, ADId and the other text fields are strings copied from JSON unchanged, prices
         * and currency included; a missing key leaves null, which writeString and readString carry
         * through the Parcel.
         */
        @com.google.gson.annotations.SerializedName("RangeId")
        public String RangeId;
        //广告标识
        @com.google.gson.annotations.SerializedName("ADId")
        public String ADId;
        @com.google.gson.annotations.SerializedName("ProjectId")
        public String ProjectId;
        @com.google.gson.annotations.SerializedName("ADTitle")
        public String ADTitle;
        @com.google.gson.annotations.SerializedName("ProjectName")
        public String ProjectName;
        @com.google.gson.annotations.SerializedName("ShowType")
        public String ShowType;
        //广告图片路径
        @com.google.gson.annotations.SerializedName("ImageURL")
        public String ImageURL;
        //广告图片宽度
        @com.google.gson.annotations.SerializedName("ADWidth")
        public int ADWidth;
        //广告图片高度
        @com.google.gson.annotations.SerializedName("ADHeight")
        public int ADHeight;
        //广告点击时的地址
        @com.google.gson.annotations.SerializedName("ADURL")
        public String ADURL;
        //广告视频地址
        @com.google.gson.annotations.SerializedName("VideoURL")
        public String VideoURL;
        //广告展示的价格
        @com.google.gson.annotations.SerializedName("PriceUnitShow")
        public String PriceUnitShow;
        //广告流量计费的价格
        @com.google.gson.annotations.SerializedName("PriceUnitAccess")
        public String PriceUnitAccess;
        //广告买断价格
        @com.google.gson.annotations.SerializedName("BuyoutPrice")
        public String BuyoutPrice;
        //货币类型
        @com.google.gson.annotations.SerializedName("Currency")
        public String Currency;
        //广告展示地点
        @com.google.gson.annotations.SerializedName("LocationId")
        public int LocationId;
        //广告展示地点名称
        @com.google.gson.annotations.SerializedName("LocationName")
        public String LocationName;
        //展示地点宽
        @com.google.gson.annotations.SerializedName("LocationWidth")
        public int LocationWidth;
        //展示地点高
        @com.google.gson.annotations.SerializedName("LocationHeight")
        public int LocationHeight;
        //广告展示的开始时间
        @com.google.gson.annotations.SerializedName("StartTime")
        public long StartTime;
        //广告展示的结束时间
        @com.google.gson.annotations.SerializedName("EndTime")
        public long EndTime;

        /**
         * Level is the last field written and the last read, so it closes each entry's parcel
         * layout.
         */
        @com.google.gson.annotations.SerializedName("Level")
        public String Level;


        public NewAdBean() {
        }




        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is seven strings, two ints, six strings, an int, a string, two ints, two
            // longs and a string; the constructor below reads the same sequence.
            dest.writeString(this.RangeId);
            dest.writeString(this.ADId);
            dest.writeString(this.ProjectId);
            dest.writeString(this.ADTitle);
            dest.writeString(this.ProjectName);
            dest.writeString(this.ShowType);
            dest.writeString(this.ImageURL);
            dest.writeInt(this.ADWidth);
            dest.writeInt(this.ADHeight);
            dest.writeString(this.ADURL);
            dest.writeString(this.VideoURL);
            dest.writeString(this.PriceUnitShow);
            dest.writeString(this.PriceUnitAccess);
            dest.writeString(this.BuyoutPrice);
            dest.writeString(this.Currency);
            dest.writeInt(this.LocationId);
            dest.writeString(this.LocationName);
            dest.writeInt(this.LocationWidth);
            dest.writeInt(this.LocationHeight);
            // The time fields go as longs to match readLong; any other width would misalign every
            // field read after them.
            dest.writeLong(this.StartTime);
            dest.writeLong(this.EndTime);
            dest.writeString(this.Level);
        }

        protected NewAdBean(Parcel in) {
            // Reads mirror writeToParcel one to one. Any change to order or type here must also be
            // made there, or later fields read the wrong bytes.
            this.RangeId = in.readString();
            this.ADId = in.readString();
            this.ProjectId = in.readString();
            this.ADTitle = in.readString();
            this.ProjectName = in.readString();
            this.ShowType = in.readString();
            this.ImageURL = in.readString();
            this.ADWidth = in.readInt();
            this.ADHeight = in.readInt();
            this.ADURL = in.readString();
            this.VideoURL = in.readString();
            this.PriceUnitShow = in.readString();
            this.PriceUnitAccess = in.readString();
            this.BuyoutPrice = in.readString();
            this.Currency = in.readString();
            this.LocationId = in.readInt();
            this.LocationName = in.readString();
            this.LocationWidth = in.readInt();
            this.LocationHeight = in.readInt();
            this.StartTime = in.readLong();
            this.EndTime = in.readLong();
            this.Level = in.readString();
        }

        /**
         * Shared creator that readList and other Parcel readers use to rebuild entries.
         */
        public static final Creator<NewAdBean> CREATOR = new NewAdBeanCreator();

    }
}
