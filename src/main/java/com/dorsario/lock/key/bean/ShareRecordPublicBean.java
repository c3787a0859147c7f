/*
 * Carries the village, house, floor and building names of a shared record, plus the village and
 * house ids. Gson reads it from JSON, and it travels between Android components as a Parcelable.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShareRecordPublicBean implements Parcelable {
    /**
     * 小区ID
     */
    @SerializedName("VillageId")
    public String villageId;

    /**
     * 小区名称
     */
    @SerializedName("VillageName")
    public String villlageName;

    @SerializedName("HouseId")
    public String houseId;

    @SerializedName("HouseName")
    public String houseName;

    @SerializedName("FloorName")
    public String floorName;

    /**
     * 楼栋名称
     */
    @SerializedName("BuildingName")
    public String buildingName;


    /**
     * Android calls this to rebuild instances. It goes through ShareRecordPublicBeanCreator, which
     * uses the protected Parcel constructor.
     */
    public static final Creator<ShareRecordPublicBean> CREATOR = new ShareRecordPublicBeanCreator();

    public ShareRecordPublicBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.villageId);
        dest.writeString(this.villlageName);
        dest.writeString(this.houseId);
        dest.writeString(this.houseName);
        dest.writeString(this.floorName);
        dest.writeString(this.buildingName);
    }

    protected ShareRecordPublicBean(Parcel in) {
        this.villageId = in.readString();
        this.villlageName = in.readString();
        this.houseId = in.readString();
        this.houseName = in.readString();
        this.floorName = in.readString();
        this.buildingName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
