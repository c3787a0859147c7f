/*
 * Holds one message summary entry: a message object id, a business type, a count, a creation time,
 * content and the nested MessageObj. Gson reads it from JSON, and it passes between components as
 * a Parcelable. Fields keep the raw JSON strings, except that getCount converts the count to an
 * int.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageStat implements Parcelable{

    /**
     * The Java names differ from the JSON keys: id comes from MessageObjId, type from BusinessType
     * and count from IdCount.
     */
    @SerializedName("MessageObjId")
    private String id;

    @SerializedName("BusinessType")
    private String type;

    @SerializedName("IdCount")
    private String count;

    @SerializedName("CreateTime")
    private String createTime;

    @SerializedName("Content")
    private String content;

    @SerializedName("MessageObj")
    private MessageObj messageObj;

    public String getContent() {
        return content;
    }

    /**
     * A null or non-numeric count yields 0 instead of an exception, e.g. "7" gives 7 and "" gives
     * 0.
     */
    public int getCount() {
        try{
            return Integer.valueOf(count);
        }catch (NumberFormatException e){
            return 0;
        }
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public MessageObj getMessageObj() {
        return messageObj;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageObj(MessageObj messageObj) {
        this.messageObj = messageObj;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, type, count, createTime, content, messageObj must match the reads in
        // MessageStat(Parcel).
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.count);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        dest.writeParcelable(this.messageObj, 0);
    }

    public MessageStat(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.count = in.readString();
        this.createTime = in.readString();
        this.content = in.readString();
        // The nested MessageObj is read with its own class loader, and a null written in
        // writeToParcel comes back as null.
        this.messageObj = in.readParcelable(MessageObj.class.getClassLoader());
    }

    public static final Creator<MessageStat> CREATOR = new Creator<MessageStat>() {
        @Override
        public MessageStat createFromParcel(Parcel source) {
            return new MessageStat(source);
        }

        @Override
        public MessageStat[] newArray(int size) {
            return new MessageStat[size];
        }
    };
}
