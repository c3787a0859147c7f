/*
 * Holds one enlistment activity parsed by Gson from JSON, with every field kept as a String under
 * its capitalized server key, and lets it travel between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel handle the ten fields in the same fixed order. CREATOR
 * rebuilds instances through ActiveBeanCreator, which calls that constructor.
 */
package com.dorsario.lock.jinta;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Desc:动态报名bean
 */
public class ActiveBean implements Parcelable {
    @SerializedName("Id")
    private String mId;

    @SerializedName("Uuid")
    private String mUuid;

    @SerializedName("Title")
    private String mTitle;

    /**
     * ActiveViewHolder reads this as a decimal count of seconds since the epoch, so it must hold a
     * number for the row to bind.
     */
    @SerializedName("EndTime")
    private String mEndTime;

    @SerializedName("BackGroupImg")
    private String mBackGroupImg;

    @SerializedName("Content")
    private String mContent;

    @SerializedName("CreateTime")
    private String mCreateTime;

    @SerializedName("Joins")
    private String mJoins;

    @SerializedName("Status")
    private String mStatus;

    @SerializedName("CreateUid")
    private String mCreateUid;



    /**
     * Fields must be read in exactly the order writeToParcel writes them; parcel strings carry no
     * names, so swapping two lines would silently swap their values, for example putting Title
     * into Uuid.
     */
    protected ActiveBean(Parcel in) {
        mId = in.readString();
        mUuid = in.readString();
        mTitle = in.readString();
        mEndTime = in.readString();
        mBackGroupImg = in.readString();
        mContent = in.readString();
        mCreateTime = in.readString();
        mJoins = in.readString();
        mStatus = in.readString();
        mCreateUid = in.readString();
    }

    public String getBackGroupImg() {
        return mBackGroupImg;
    }

    public String getContent() {
        return mContent;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public String getCreateUid() {
        return mCreateUid;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getId() {
        return mId;
    }

    public String getJoins() {
        return mJoins;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Sent as the Uuid parameter of the signed detail-page URL built in EnlistActivityFragment.
     */
    public String getUuid() {
        return mUuid;
    }

    public void setBackGroupImg(String backGroupImg) {
        mBackGroupImg = backGroupImg;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }

    public void setCreateUid(String createUid) {
        mCreateUid = createUid;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setJoins(String joins) {
        mJoins = joins;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors or other special objects are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mUuid);
        dest.writeString(mTitle);
        dest.writeString(mEndTime);
        dest.writeString(mBackGroupImg);
        dest.writeString(mContent);
        dest.writeString(mCreateTime);
        dest.writeString(mJoins);
        dest.writeString(mStatus);
        dest.writeString(mCreateUid);
    }

    /**
     * The Parcelable contract requires this exact name, because the framework looks the field up
     * to rebuild instances.
     */
    public static final Creator<ActiveBean> CREATOR = new ActiveBeanCreator();
}
