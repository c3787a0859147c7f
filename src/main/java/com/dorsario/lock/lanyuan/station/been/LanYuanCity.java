/*
 * Maps a city record from Gson fields Name, AreaCode, Id, VillageId and Pinyin, and can be passed
 * through a Parcel. Its toString returns only the city name.
 */
package com.dorsario.lock.lanyuan.station.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LanYuanCity implements android.os.Parcelable {

    @SerializedName("Name")
    public String mCityName;
    @SerializedName("AreaCode")
    public String mAreaCode;
    @SerializedName("Id")
    public String mId;
    @SerializedName("VillageId")
    public String mVillageId;
    @SerializedName("Pinyin")
    public String mPinyin;

    @Override
    public String toString() {
        return mCityName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: name, id, village id, area
     * code, pinyin. This order differs from the order the fields are declared in. Changing one
     * side without the other would put values into the wrong fields.
     */
    protected LanYuanCity(Parcel in) {
        mCityName = in.readString();
        mId = in.readString();
        mVillageId = in.readString();
        mAreaCode = in.readString();
        mPinyin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCityName);
        dest.writeString(mId);
        dest.writeString(mVillageId);
        dest.writeString(mAreaCode);
        dest.writeString(mPinyin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field to rebuild instances, and the work is
     * delegated to LanYuanCityCreator.
     */
    public static final Creator<LanYuanCity> CREATOR = new LanYuanCityCreator();
}
