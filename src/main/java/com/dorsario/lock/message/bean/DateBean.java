/*
 * Six-field record mapped from JSON keys by Gson and passed between components as a Parcelable.
 * Both long timestamps are written and read with writeLong/readLong, and both Parcel methods must
 * keep the same field order.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DateBean implements Parcelable {

    @SerializedName("Id")
    public String id;
    @SerializedName("InsertTime")
    public long insertTime;
    @SerializedName("MessageId")
    public String messageId;
    @SerializedName("MessageType")
    public String messageType;
    @SerializedName("UpdateTime")
    public long updateTime;
    @SerializedName("UserId")
    public String userId;

    /**
     * Absent JSON keys leave the two longs at 0 and the strings null.
     */
    public DateBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is id, insertTime, messageId, messageType, updateTime, userId; the Parcel constructor
     * reads in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.insertTime);
        dest.writeString(this.messageId);
        dest.writeString(this.messageType);
        dest.writeLong(this.updateTime);
        dest.writeString(this.userId);
    }

    protected DateBean(Parcel in) {
        this.id = in.readString();
        this.insertTime = in.readLong();
        this.messageId = in.readString();
        this.messageType = in.readString();
        this.updateTime = in.readLong();
        this.userId = in.readString();
    }

    public static final Parcelable.Creator<DateBean> CREATOR = new DateBeanCreator();
}
