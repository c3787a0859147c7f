/*
 * One check-in, a sign time and a name, that Gson fills from "SignTime" and "Name". It is parceled
 * as two strings.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckInBean implements Parcelable{
    @SerializedName("SignTime")
    public String signTime;

    @SerializedName("Name")
    public String name;

    /**
     * Reads signTime and then name, the order writeToParcel writes them; swapping either side
     * mixes the two values up.
     */
    protected CheckInBean(Parcel in) {
        signTime = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signTime);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckInBean> CREATOR = new CheckInBeanCreator();
}
