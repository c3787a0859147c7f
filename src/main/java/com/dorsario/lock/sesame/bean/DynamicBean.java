/*
 * Holds one feed entry that Gson fills from the JSON keys named in the annotations, and flattens
 * it into an Android Parcel so it can be passed between screens. writeToParcel and the Parcel
 * constructor handle the same fields in the same order with matching types. DynamicBeanCreator
 * rebuilds instances through that constructor, and the list screen reads and updates these public
 * fields directly.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicBean implements Parcelable {

    @SerializedName("FootmarkId")
    public String footmarkId;

    @SerializedName("UserId")
    public String userId;

    @SerializedName("NickName")
    public String nickName;

    @SerializedName("PhotoUrl")
    public String photoUrl;

    @SerializedName("LabelsFootmark")
    public String labelsFootmark;

    @SerializedName("Details")
    public String details;

    /**
     * The list screen multiplies this by 1000 before formatting it, so it is treated as seconds.
     */
    @SerializedName("CreateTime")
    public long createTime;

    @SerializedName("IssueAddress")
    public String issueAddress;

    @SerializedName("IssueLongitude")
    public double issueLongitude;

    @SerializedName("IssueLatitude")
    public double issueLatitude;

    @SerializedName("FavourNum")
    public int favourNum;

    @SerializedName("ViewNum")
    public int viewNum;

    @SerializedName("ReplyNum")
    public int replyNum;

    @SerializedName("Favour")
    public boolean favour;

    @SerializedName("Images")
    public List<String> images;

    public DynamicBean() {

    }
    /**
     * Android finds a Parcelable's public static CREATOR field to rebuild objects. Here the work
     * is handed to DynamicBeanCreator.
     */
    public static final Creator<DynamicBean> CREATOR = new DynamicBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.footmarkId);
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.photoUrl);
        dest.writeString(this.labelsFootmark);
        dest.writeString(this.details);
        dest.writeLong(this.createTime);
        dest.writeString(this.issueAddress);
        dest.writeDouble(this.issueLongitude);
        dest.writeDouble(this.issueLatitude);
        dest.writeInt(this.favourNum);
        dest.writeInt(this.viewNum);
        dest.writeInt(this.replyNum);
        // A Parcel has no boolean writer, so the flag goes out as one byte, 1 or 0, and is read
        // back as "not zero".
        dest.writeByte(this.favour ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.images);
    }

    /**
     * Reads must match writeToParcel call for call. A field added, dropped or reordered in only
     * one of the two shifts every later read onto the wrong bytes.
     */
    protected DynamicBean(Parcel in) {
        this.footmarkId = in.readString();
        this.userId = in.readString();
        this.nickName = in.readString();
        this.photoUrl = in.readString();
        this.labelsFootmark = in.readString();
        this.details = in.readString();
        this.createTime = in.readLong();
        this.issueAddress = in.readString();
        this.issueLongitude = in.readDouble();
        this.issueLatitude = in.readDouble();
        this.favourNum = in.readInt();
        this.viewNum = in.readInt();
        this.replyNum = in.readInt();
        this.favour = in.readByte() != 0;
        // writeStringList writes a null list as a length of -1, and createStringArrayList turns
        // that back into null, so images may be null after unparcelling.
        this.images = in.createStringArrayList();
    }
}
