/*
 * Holds one advertisement record that Gson fills from keys such as ADId and ImageURL. Every server
 * value is kept as a String, including sizes, prices and times. The bean can move between Android
 * components as a Parcelable. writeToParcel writes the 22 annotated fields in a fixed order, and
 * the Parcel constructor reads them back in that same order. exhibitionType is the only field left
 * out of that parcel layout.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 广告
 */

public class AdvertBean implements Parcelable {
    //范围位置id
    @SerializedName("RangeId")
    public String rangeId;
    //广告id
    @SerializedName("ADId")
    public String AdvertId;
    //广告名称
    @SerializedName("ADTitle")
    public String advertTitle;
    //项目id
    @SerializedName("ProjectId")
    public String projectId;
    //项目名称
    @SerializedName("ProjectName")
    public String projectName;
    //展示形式
    @SerializedName("ShowType")
    public String showType;
    //广告图片
    @SerializedName("ImageURL")
    public String imageURL;
    //广告宽
    @SerializedName("ADWidth")
    public String advertWidth;
    //广告高
    @SerializedName("ADHeight")
    public String advertHeight;
    //广告连接
    @SerializedName("ADURL")
    public String advertURL;
    //广告视频
    @SerializedName("VideoURL")
    public String videoURL;
    //展示价格单位
    @SerializedName("PriceUnitShow")
    public String priceUnitShow;
    //到达价格单位
    @SerializedName("PriceUnitAccess")
    public String priceUnitAccess;
    //买断价格
    @SerializedName("BuyoutPrice")
    public String buyoutPrice;
    //货币类型
    @SerializedName("Currency")
    public String currency;
    //版位ID
    @SerializedName("LocationId")
    public String locationId;
    //版位名称
    @SerializedName("LocationName")
    public String locationName;
    //版位宽
    @SerializedName("LocationWidth")
    public String locationWidth;
    //版位高
    @SerializedName("LocationHeight")
    public String locationHeight;
    //投放开始时间
    @SerializedName("StartTime")
    public String startTime;
    //投放结束时间
    @SerializedName("EndTime")
    public String endTime;
    //广告显示所在层
    @SerializedName("Level")
    public String level;

    /**
     * Has no SerializedName, so Gson maps it under its own field name. It is not written to the
     * parcel, so a copy rebuilt from a Parcel always starts at 0.
     */
    public int exhibitionType = 0;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later value into the wrong
     * field. A null string survives the round trip, because readString returns what writeString
     * stored.
     */
    protected AdvertBean(Parcel in) {
        rangeId = in.readString();
        AdvertId = in.readString();
        advertTitle = in.readString();
        projectId = in.readString();
        projectName = in.readString();
        showType = in.readString();
        imageURL = in.readString();
        advertWidth = in.readString();
        advertHeight = in.readString();
        advertURL = in.readString();
        videoURL = in.readString();
        priceUnitShow = in.readString();
        priceUnitAccess = in.readString();
        buyoutPrice = in.readString();
        currency = in.readString();
        locationId = in.readString();
        locationName = in.readString();
        locationWidth = in.readString();
        locationHeight = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        level = in.readString();
    }

    public static final Creator<AdvertBean> CREATOR = new AdvertBeanCreator();

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rangeId);
        dest.writeString(AdvertId);
        dest.writeString(advertTitle);
        dest.writeString(projectId);
        dest.writeString(projectName);
        dest.writeString(showType);
        dest.writeString(imageURL);
        dest.writeString(advertWidth);
        dest.writeString(advertHeight);
        dest.writeString(advertURL);
        dest.writeString(videoURL);
        dest.writeString(priceUnitShow);
        dest.writeString(priceUnitAccess);
        dest.writeString(buyoutPrice);
        dest.writeString(currency);
        dest.writeString(locationId);
        dest.writeString(locationName);
        dest.writeString(locationWidth);
        dest.writeString(locationHeight);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(level);
    }
}
