/*
 * Models one to-do item as Gson reads it from JSON and as it travels between Android components in
 * a Parcel. Every field, including type, status and isDelete, is kept as the raw JSON string with
 * no parsing. The getters and setters read and write those strings directly. The two type
 * constants are the string values that callers compare against getType().
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Todo implements Parcelable {

    public static final String TODO_TYPE_MEETING = "1";
    public static final String TODO_TYPE_KAOQIN = "2";

    /**
     * Each field maps to the capitalized JSON key in its annotation, and a key missing from the
     * JSON leaves its field null.
     */
    @SerializedName("Id")
    private String id;

    @SerializedName("Applicant")
    private String applicant;

    @SerializedName("Auditor")
    private String auditor;

    /** 申请流程ID **/
    @SerializedName("ApplyEventId")
    private String applyEventId;

    /** type 1 会议 2 考勤  **/
    @SerializedName("Type")
    private String type;
    @SerializedName("Subject")
    private String subject;

    @SerializedName("Content")
    private String content;
    @SerializedName("Status")
    private String status;
    @SerializedName("IsDelete")
    private String isDelete;
    @SerializedName("UpdateTime")
    private String updateTime;
    @SerializedName("CreateTime")
    private String createTime;
    @SerializedName("ApplicantName")
    private String applicantName;

    public String getApplicant() {
        return applicant;
    }

    public String getApplicantName() {
        return applicantName;
    }

    public String getApplyEventId() {
        return applyEventId;
    }

    public String getAuditor() {
        return auditor;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    /**
     * The status is returned unparsed, so callers compare the raw string.
     */
    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public void setApplicantName(String applicantName) {
        this.applicantName = applicantName;
    }

    public void setApplyEventId(String applyEventId) {
        this.applyEventId = applyEventId;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * isDelete is a string flag rather than a boolean, and it is stored exactly as given.
     */
    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.applicant);
        dest.writeString(this.auditor);
        dest.writeString(this.applyEventId);
        dest.writeString(this.type);
        dest.writeString(this.subject);
        dest.writeString(this.content);
        dest.writeString(this.status);
        dest.writeString(this.isDelete);
        dest.writeString(this.updateTime);
        dest.writeString(this.createTime);
        dest.writeString(this.applicantName);
    }

    /**
     * This is the only declared constructor, so instances come either from a Parcel through
     * CREATOR or from Gson.
     */
    public Todo(Parcel in) {
        this.id = in.readString();
        this.applicant = in.readString();
        this.auditor = in.readString();
        this.applyEventId = in.readString();
        this.type = in.readString();
        this.subject = in.readString();
        this.content = in.readString();
        this.status = in.readString();
        this.isDelete = in.readString();
        this.updateTime = in.readString();
        this.createTime = in.readString();
        this.applicantName = in.readString();
    }

    public static final Parcelable.Creator<Todo> CREATOR = new Parcelable.Creator<Todo>() {
        @Override
        public Todo createFromParcel(Parcel source) {
            return new Todo(source);
        }

        @Override
        public Todo[] newArray(int size) {
            return new Todo[size];
        }
    };
}
