/*
 * One recurring schedule: begin and end dates as longs, a sign time as an int, and a list of
 * integers from "weekStr". The public no-argument constructor lets it be created without a Parcel;
 * the protected constructor rebuilds it from one.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsualBean implements Parcelable {
    @SerializedName("beginDate")
    public long beginDate;

    @SerializedName("endDate")
    public long endDate;

    @SerializedName("SignTime")
    public int signTime;

    @SerializedName("weekStr")
    public List<Integer> weekStrList;

    public UsualBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.beginDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.signTime);
        dest.writeList(this.weekStrList);
    }

    /**
     * Reads two longs, an int and then the list, the same order writeToParcel uses.
     */
    protected UsualBean(Parcel in) {
        this.beginDate = in.readLong();
        this.endDate = in.readLong();
        this.signTime = in.readInt();
        // readList adds entries to a list that already exists, so the list has to be created
        // before the call.
        this.weekStrList = new ArrayList<Integer>();
        in.readList(this.weekStrList, Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UsualBean> CREATOR = new UsualBeanCreator();
}
