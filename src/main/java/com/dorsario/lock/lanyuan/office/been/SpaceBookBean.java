/*
 * Holds one bookable space, parsed by Gson from the server's JSON keys, plus a few app-side
 * fields, and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the fields in the same fixed order, and nested ServerPhone entries travel as a
 * typed list. SpaceBookCreator calls that constructor. The helper getters build display text by
 * plain concatenation.
 */
package com.dorsario.lock.lanyuan.office.been;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.tjjrj.R;

import java.util.List;

/**
 * 地点预定的bean
 */

public class SpaceBookBean implements Parcelable {

    /**
     * These are the values of mType. getUnit tests mType against 0, which is the value of
     * MOBILE_STATION.
     */
    public static final int MOBILE_STATION = 0;  // 移动工位
    public static final int INDEPENDENT_OFFICE = 1;//独立办公室
    public static final int MEETING_ROOM = 2;// 会议室

    @SerializedName("Name")
    public String mSpaceName;
    @SerializedName("ListPicture")
    public String mListPicture;
    @SerializedName("Photo")
    public List<String> mPhoto;
    @SerializedName("Type")
    public int mType;
    @SerializedName("ProvinceName")
    public String mProvinceName;
    @SerializedName("CityName")
    public String mCityName;
    @SerializedName("AreaName")
    public String mAreaName;
    @SerializedName("VillageName")
    public String mVillageName;
    @SerializedName("BuildingName")
    public String mBuildingName;
    @SerializedName("VillageId")
    public String mVillageId;
    @SerializedName("FloorName")
    public String mFloorName;
    @SerializedName("Price")
    public String mPrice;
    @SerializedName("Proportion")
    public String mProportion ;
    @SerializedName("Chair")
    public String mChair;
    @SerializedName("Patchboard")
    public String mPatchboard;
    @SerializedName("Baffle")
    public String mBaffle;
    @SerializedName("Remark")
    public String mRemark;
    @SerializedName("ServerPhone")
    public List<ServerPhone> mServicePhone;

    @SerializedName("Galleryful")
    public String mGalleryful;

    public String mSpaceId;
    public String mMerchantId;

    /**
     * Starts false and is parcelled as one byte, 1 for true and 0 for false.
     */
    public boolean isOrder = false;

    /**
     * Joins province, city and area with no separator. A null part shows as the text null, as Java
     * string concatenation does.
     */
    public String getAddress(){
        return mProvinceName + mCityName + mAreaName;
    }

    /**
     * Example: village A, building B and floor 3 give "AB/3", followed by the R.string.layer text
     * from the given Context.
     */
    public String getBuilding(Context mContext) {
        return mVillageName + mBuildingName
                + "/" + mFloorName + mContext.getString(R.string.layer);
    }

    /**
     * Returns the first unit string only for type 0 (MOBILE_STATION). INDEPENDENT_OFFICE,
     * MEETING_ROOM and any other value get the second.
     */
    public String getUnit() {
        return mType == 0 ? "位" : "间";
    }

    /**
     * Contact entry inside a space. Its only constructor reads from a Parcel, in the order
     * writeToParcel writes.
     */
    public static class ServerPhone implements Parcelable {
        @SerializedName("Phone")
        public String mPhoneNumber;

        @SerializedName("Title")
        public String mTitleName;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mPhoneNumber);
            dest.writeString(this.mTitleName);
        }

        protected ServerPhone(Parcel in) {
            this.mPhoneNumber = in.readString();
            this.mTitleName = in.readString();
        }

        public static final Parcelable.Creator<ServerPhone> CREATOR = new ServerPhoneCreator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the Parcel format. The Parcel constructor must read the same
     * types in the same order, so a field added here must be added there at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mSpaceName);
        dest.writeString(this.mListPicture);
        dest.writeStringList(this.mPhoto);
        dest.writeInt(this.mType);
        dest.writeString(this.mProvinceName);
        dest.writeString(this.mCityName);
        dest.writeString(this.mAreaName);
        dest.writeString(this.mVillageName);
        dest.writeString(this.mBuildingName);
        dest.writeString(this.mVillageId);
        dest.writeString(this.mFloorName);
        dest.writeString(this.mPrice);
        dest.writeString(this.mProportion);
        dest.writeString(this.mChair);
        dest.writeString(this.mPatchboard);
        dest.writeString(this.mBaffle);
        dest.writeString(this.mRemark);
        // Each ServerPhone is written through its own writeToParcel. A null list comes back as
        // null.
        dest.writeTypedList(this.mServicePhone);
        dest.writeString(this.mGalleryful);
        dest.writeString(this.mSpaceId);
        dest.writeString(this.mMerchantId);
        dest.writeByte(this.isOrder ? (byte) 1 : (byte) 0);
    }

    /**
     * No-argument constructor, used by Gson and by code that fills the fields by hand.
     */
    public SpaceBookBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. One mismatch would shift every later field
     * onto the wrong value.
     */
    protected SpaceBookBean(Parcel in) {
        this.mSpaceName = in.readString();
        this.mListPicture = in.readString();
        this.mPhoto = in.createStringArrayList();
        this.mType = in.readInt();
        this.mProvinceName = in.readString();
        this.mCityName = in.readString();
        this.mAreaName = in.readString();
        this.mVillageName = in.readString();
        this.mBuildingName = in.readString();
        this.mVillageId = in.readString();
        this.mFloorName = in.readString();
        this.mPrice = in.readString();
        this.mProportion = in.readString();
        this.mChair = in.readString();
        this.mPatchboard = in.readString();
        this.mBaffle = in.readString();
        this.mRemark = in.readString();
        this.mServicePhone = in.createTypedArrayList(ServerPhone.CREATOR);
        this.mGalleryful = in.readString();
        this.mSpaceId = in.readString();
        this.mMerchantId = in.readString();
        this.isOrder = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SpaceBookBean> CREATOR = new SpaceBookCreator();
}
