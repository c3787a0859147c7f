/*
 * Models one message as Gson reads it from JSON and as it passes between Android components
 * through a Parcel. Every scalar field keeps the raw JSON string. getBusinessType and getStatus
 * turn their strings into ints on each call, and setStatus turns an int back into a string. The
 * nested MessageObj and MessageStaff travel as parcelables of their own, so the write order in
 * writeToParcel and the read order in the Parcel constructor must stay in step.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Message implements Parcelable{

    @SerializedName("MessageObjId")
    private String messageObjId;

    @SerializedName("FromStaffId")
    private String fromStaffId;

    @SerializedName("BusinessType")
    private String businessType;

    @SerializedName("TemplateId")
    private String templateId;

    @SerializedName("Content")
    private String content;

    @SerializedName("MessageObj")
    private MessageObj messageObj;

    @SerializedName("Staff")
    private MessageStaff messageStaff;

    @SerializedName("CreateTime")
    private String createTime;

    @SerializedName("Title")
    private String title;

    @SerializedName("Status")
    private String status;

    @SerializedName("Id")
    private String id;

    /**
     * These status codes are compared with getStatus(). They are ints while the stored status is a
     * string, e.g. a stored "10" reads back as MSG_STATUS_READ.
     */
    public static final int MSG_STATUS_UNREAD = 1;
    public static final int MSG_STATUS_OBSOLETE = 2;
    public static final int MSG_STATUS_READ = 10;

    /**
     * Parses the stored string on every call with no fallback: a null or non-numeric businessType
     * throws NumberFormatException to the caller.
     */
    public int getBusinessType() {
        return Integer.valueOf(businessType);
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFromStaffId() {
        return fromStaffId;
    }

    public String getId() {
        return id;
    }

    public MessageObj getMessageObj() {
        return messageObj;
    }

    public String getMessageObjId() {
        return messageObjId;
    }

    public MessageStaff getMessageStaff() {
        return messageStaff;
    }

    /**
     * Unlike getBusinessType, an unparsable or null status raises NumberFormatException here and
     * is then treated as MSG_STATUS_READ, so a missing value shows as read rather than unread.
     */
    public int getStatus() {
        try{
            return Integer.valueOf(status);
        }catch (NumberFormatException e){
            return MSG_STATUS_READ;
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFromStaffId(String fromStaffId) {
        this.fromStaffId = fromStaffId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageObj(MessageObj messageObj) {
        this.messageObj = messageObj;
    }

    public void setMessageObjId(String messageObjId) {
        this.messageObjId = messageObjId;
    }

    public void setMessageStaff(MessageStaff messageStaff) {
        this.messageStaff = messageStaff;
    }

    /**
     * Stores the int as its decimal string, e.g. MSG_STATUS_UNREAD becomes "1", which is the same
     * string form Gson reads.
     */
    public void setStatus(int status) {
        this.status = status+"";
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, messageObjId, fromStaffId, createTime, title, businessType,
        // status, templateId, content, which differs from the field declaration order.
        // Message(Parcel) reads in exactly this order, so any change must be made in both places.
        dest.writeString(this.id);
        dest.writeString(this.messageObjId);
        dest.writeString(this.fromStaffId);
        dest.writeString(this.createTime);
        dest.writeString(this.title);
        dest.writeString(this.businessType);
        dest.writeString(this.status);
        dest.writeString(this.templateId);
        dest.writeString(this.content);
        dest.writeParcelable(this.messageObj, 0);
        dest.writeParcelable(this.messageStaff, 0);
    }

    /**
     * Empty constructor for building a message field by field with the setters.
     */
    public Message() {
    }

    public Message(Parcel in) {
        this.id = in.readString();
        this.messageObjId = in.readString();
        this.fromStaffId = in.readString();
        this.createTime = in.readString();
        this.title = in.readString();
        this.businessType = in.readString();
        this.status = in.readString();
        this.templateId = in.readString();
        this.content = in.readString();
        // Each nested object is read with its own class loader, and a null that was written comes
        // back as null.
        this.messageObj = in.readParcelable(MessageObj.class.getClassLoader());
        this.messageStaff = in.readParcelable(MessageStaff.class.getClassLoader());
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
