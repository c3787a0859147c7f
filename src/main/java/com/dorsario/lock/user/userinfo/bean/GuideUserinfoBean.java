/*
 * Holds a user's name, birth-date string and id, mapped from JSON by Gson, and passes them between
 * Android components as a Parcelable that GuideUserinfoCreator rebuilds.
 */
package com.dorsario.lock.user.userinfo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GuideUserinfoBean implements Parcelable {
    @SerializedName("Name")
    public String name;
    @SerializedName("BirthDate")
    public String birthDate;
    @SerializedName("Id")
    public String id;

    public GuideUserinfoBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, birthDate, id. The Parcel constructor must read in exactly this
        // order, so any added field has to go into both methods at the same position.
        dest.writeString(this.name);
        dest.writeString(this.birthDate);
        dest.writeString(this.id);
    }

    protected GuideUserinfoBean(Parcel in) {
        this.name = in.readString();
        this.birthDate = in.readString();
        this.id = in.readString();
    }

    /**
     * This is the static CREATOR that Android requires and looks up by name; it is backed by
     * GuideUserinfoCreator.
     */
    public static final Parcelable.Creator<GuideUserinfoBean> CREATOR = new GuideUserinfoCreator();
}
