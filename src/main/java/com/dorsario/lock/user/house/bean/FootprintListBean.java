/*
 * Holds one footprint entry read from JSON: ids, author name and photo, labels, text, image lists,
 * creation time, posting place and coordinates, and counts of likes, views and replies, plus a
 * liked flag. The entry can be sent through a Parcel. writeToParcel and the Parcel constructor
 * list the sixteen fields in the same order. FootmarkDetailsBean appends its own fields after
 * these, so reordering here also changes the subclass layout.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 足迹列表
 */
public class FootprintListBean implements Parcelable {


    /**
     * FootmarkId : string：足迹Id
     * UserId : string: 用户Id
     * NickName : string: 昵称
     * PhotoUrl : string：用户的头图
     * LabelsFootmark : string：标签
     * Details : string: 描述
     * Images : array: 足迹图片
     * ImageSize : array [string]：图片尺寸
     * CreateTime : 创建时间
     * IssueAddress : string：发布位置
     * IssueLongitude : string：发布位置（经度）
     * IssueLatitude : string：发布位置（纬度）
     * FavourNum : 111,      //点赞数量
     * ViewNum: 111,         //浏览数量
     * ReplyNum: 111,        //回复数量
     * Favour: false,        //是否点赞过
     */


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
     * Image entries as strings. Gson leaves the field null when the JSON has no Images key.
     */
    @SerializedName("Images")
    public List<String> images;
    /**
     * Image sizes are kept as strings, not parsed numbers, and are stored separately from images.
     */
    @SerializedName("ImageSize")
    public List<String> imageSize;
    @SerializedName("CreateTime")
    public long createTime;
    @SerializedName("IssueAddress")
    public String issueAddress;
    /**
     * The coordinates stay strings, so callers must parse them before doing any arithmetic.
     */
    @SerializedName("IssueLongitude")
    public String issueLongitude;
    @SerializedName("IssueLatitude")
    public String issueLatitude;
    /**
     * The three counters are primitive ints, so a missing JSON key leaves them at 0 instead of
     * null.
     */
    @SerializedName("FavourNum")
    public int favourNum;
    @SerializedName("ViewNum")
    public int viewNum;
    @SerializedName("ReplyNum")
    public int replyNum;
    @SerializedName("Favour")
    public boolean favour;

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
        // writeStringList writes a null list as a count of -1, and createStringArrayList returns
        // null for it, so null image lists survive the round trip.
        dest.writeStringList(this.images);
        dest.writeStringList(this.imageSize);
        dest.writeLong(this.createTime);
        dest.writeString(this.issueAddress);
        dest.writeString(this.issueLongitude);
        dest.writeString(this.issueLatitude);
        dest.writeInt(this.favourNum);
        dest.writeInt(this.viewNum);
        dest.writeInt(this.replyNum);
        // The liked flag is one byte, 1 or 0. It is read back as != 0.
        dest.writeByte(this.favour ? (byte) 1 : (byte) 0);
    }

    public FootprintListBean() {
    }

    /**
     * Must read in the same order as writeToParcel: six strings, two string lists, a long, three
     * strings, three ints and a byte.
     */
    protected FootprintListBean(Parcel in) {
        this.footmarkId = in.readString();
        this.userId = in.readString();
        this.nickName = in.readString();
        this.photoUrl = in.readString();
        this.labelsFootmark = in.readString();
        this.details = in.readString();
        this.images = in.createStringArrayList();
        this.imageSize = in.createStringArrayList();
        this.createTime = in.readLong();
        this.issueAddress = in.readString();
        this.issueLongitude = in.readString();
        this.issueLatitude = in.readString();
        this.favourNum = in.readInt();
        this.viewNum = in.readInt();
        this.replyNum = in.readInt();
        this.favour = in.readByte() != 0;
    }

    /**
     * This field is looked up by name, so each subclass declares its own CREATOR to get its own
     * type back.
     */
    public static final Parcelable.Creator<FootprintListBean> CREATOR = new FootprintListBeanCreator();
}
