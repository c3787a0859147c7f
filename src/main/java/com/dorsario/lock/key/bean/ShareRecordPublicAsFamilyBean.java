/*
 * Holds one share record mapped from JSON by Gson. It carries the sender and target, the village,
 * building, floor and house ids, the validity window and state, the invite and auth types, and
 * flags for deletion by source, target or admin. Across a Parcel it carries only id and
 * createTime. On the receiving side every other field keeps its initial value, so state reads "-1"
 * and the rest are null, 0 or false.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareRecordPublicAsFamilyBean implements Parcelable {
    @SerializedName("Id")
    public String id;
    @SerializedName("CountryCode")
    public String countryCode;
    @SerializedName("UserFrom")
    public String userFrom;
    @SerializedName("UserFromMobile")
    public String userFromMobile;
    @SerializedName("BuildingId")
    public String buildingId;
    @SerializedName("VillageId")
    public String villageId;
    @SerializedName("FloorId")
    public String floorId;
    @SerializedName("HouseId")
    public String houseId;
    @SerializedName("StartTime")
    public long startTime;
    @SerializedName("EndTime")
    public long endTime;
    @SerializedName("Memo")
    public String memo;
    /**
     * A String defaulting to "-1" until JSON or a caller sets it, so it is compared as a string.
     */
    @SerializedName("State")
    public String state = "-1";//-1,0，开始，1待审核2拒绝3已确认（开始时间内）4已过期
    @SerializedName("CreateTime")
    public long createTime;//创建时间
    @SerializedName("Credential")
    public String credential;
    /**
     * Held as a String, like type and authType.
     */
    @SerializedName("InviteType")
    public String inviteType;//分享类型，2,分期支付转实名钥匙, 3,现金支付转实名钥匙
    @SerializedName("Type")
    public String type;//1开门
    @SerializedName("AuthType")
    public String authType;//2司机钥匙
    @SerializedName("IsAccepted")
    public boolean isAccepted;
    @SerializedName("VillageName")
    public String villageName;
    /**
     * This key and userToName start lower case, unlike the others, so the payload must use exactly
     * userToMobile and userToName.
     */
    @SerializedName("userToMobile")
    public String userToMobile;
    @SerializedName("PhotoUrl")
    public String photoUrl;
    @SerializedName("Times")
    public String times;
    @SerializedName("userToName")
    public String userToName;//被分享人的名称
    @SerializedName("IsSourceDelete")
    public boolean isDeletedBySource;//是否被发起者删除
    @SerializedName("IsTargetDelete")
    public boolean isDeletedByTarget;//是否被被分享者删除
    @SerializedName("IsAdminDelete")
    public boolean isDeletedByAdmin;//是否被管理者删除
    @SerializedName("VisitTime")
    public long visitTime;
    @SerializedName("VisitorType")
    public String visitorType;
    @SerializedName("Target")
    public String target;//分享目标，userId为用户，openId为访客密码

    public ShareRecordPublicAsFamilyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id and then createTime are written; no other field survives the parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this.createTime);
    }

    /**
     * Reads id and then createTime in the order they were written. The field initializers have
     * already set state to "-1".
     */
    protected ShareRecordPublicAsFamilyBean(Parcel in) {
        this.id = in.readString();
        this.createTime = in.readLong();
    }

    public static final Parcelable.Creator<ShareRecordPublicAsFamilyBean> CREATOR = new ShareRecordPublicAsFamilyBeanCreator();
}
