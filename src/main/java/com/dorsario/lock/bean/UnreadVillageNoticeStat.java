/*
 * Holds an unread count and one DBAnnounce record, filled by Gson from UnReadNumber and UnReadData
 * and passed between components as a Parcelable.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBAnnounce;

public class UnreadVillageNoticeStat implements Parcelable{

    /**
     * Because this is a primitive int, a missing UnReadNumber key leaves it at 0 rather than null.
     */
    @SerializedName("UnReadNumber")
    private int count;

    @SerializedName("UnReadData")
    private DBAnnounce data;

    public int getCount() {
        return count;
    }

    public DBAnnounce getData() {
        return data;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(DBAnnounce data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count is written before the record and read back in the same order, and a null data
        // value round-trips as null.
        dest.writeInt(this.count);
        dest.writeParcelable(this.data, 0);
    }

    public UnreadVillageNoticeStat(Parcel in) {
        this.count = in.readInt();
        this.data = in.readParcelable(DBAnnounce.class.getClassLoader());
    }

    public static final Creator<UnreadVillageNoticeStat> CREATOR = new Creator<UnreadVillageNoticeStat>() {
        @Override
        public UnreadVillageNoticeStat createFromParcel(Parcel source) {
            return new UnreadVillageNoticeStat(source);
        }

        @Override
        public UnreadVillageNoticeStat[] newArray(int size) {
            return new UnreadVillageNoticeStat[size];
        }
    };
}
