/*
 * Holds one visitor share record mapped from JSON: id, password flag, end time, state, creation
 * time, village, photo and the people on each side. Only id and createTime cross a Parcel; the
 * rest come back as null or 0, or "-1" for state.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareRecordPublicAsVisitorBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("IsPassword")
    public int isPassword;
    @SerializedName("EndTime")
    public long endTime;
    @SerializedName("State")
    public String state = "-1";//-1,0，开始，1待审核2拒绝3已确认（开始时间内）4已过期
    @SerializedName("CreateTime")
    public long createTime;//创建时间
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("PhotoUrl")
    public String photoUrl;
    /**
     * The UserTo key lands in userToMobile and UserNameTo in userToName, so these field names
     * differ from their JSON keys.
     */
    @SerializedName("UserTo")
    public String userToMobile;
    @SerializedName("UserNameTo")
    public String userToName;
    @SerializedName("UserFrom")
    public String userFrom;

    public ShareRecordPublicAsVisitorBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id and then createTime, the same order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createTime);
    }

    protected ShareRecordPublicAsVisitorBean(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<ShareRecordPublicAsVisitorBean> CREATOR = new ShareRecordPublicAsVisitorBeanCreator();
}
