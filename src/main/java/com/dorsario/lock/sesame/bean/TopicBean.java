/*
 * Holds one topic record that Gson fills from the annotated JSON keys, and can be written to and
 * read from a Parcel. Every field is a String, including counts, flags and times, so both
 * directions are twelve plain string calls that must keep the same order.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicBean implements Parcelable {

    /**
     * Android finds this field when it unparcels a TopicBean; TopicFootprintBean reads its
     * topicInfo through it.
     */
    public static final Creator<TopicBean> CREATOR = new TopicBeanCreator();
    @SerializedName("Id")
    public String id;
    @SerializedName("Topic")
    public String topic;
    @SerializedName("Intro")
    public String intro;
    @SerializedName("Area")
    public String area;
    /**
     * The hot and system flags are kept as raw strings from the JSON rather than booleans, so
     * callers must compare the text themselves.
     */
    @SerializedName("IsHot")
    public String isHot;
    @SerializedName("IsSys")
    public String isSys;
    @SerializedName("FileKey")
    public String fileKey;
    @SerializedName("CreateUserId")
    public String createUserId;
    /**
     * Counts and both times are stored as strings, so any arithmetic or date handling needs
     * parsing first.
     */
    @SerializedName("FootmarkCount")
    public String footmarkCount;
    @SerializedName("UpdateTime")
    public String updateTime;
    @SerializedName("CreateTime")
    public String createTime;
    @SerializedName("ImageUrl")
    public String imageUrl;

    public TopicBean() {

    }

    /**
     * Must read in exactly the order writeToParcel writes, or each field receives its neighbour's
     * value.
     */
    protected TopicBean(Parcel in) {
        id = in.readString();
        topic = in.readString();
        intro = in.readString();
        area = in.readString();
        isHot = in.readString();
        isSys = in.readString();
        fileKey = in.readString();
        createUserId = in.readString();
        footmarkCount = in.readString();
        updateTime = in.readString();
        createTime = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(topic);
        dest.writeString(intro);
        dest.writeString(area);
        dest.writeString(isHot);
        dest.writeString(isSys);
        dest.writeString(fileKey);
        dest.writeString(createUserId);
        dest.writeString(footmarkCount);
        dest.writeString(updateTime);
        dest.writeString(createTime);
        dest.writeString(imageUrl);
    }
}
