/*
 * Describes a device setting: the NoDisturb flag as an int plus building, MAC, village and lock
 * names, filled by Gson from the listed JSON keys. The class is passed between components as a
 * Parcelable.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingDeviceBean implements Parcelable {

    @SerializedName("NoDisturb")
    public int noDisturb;
    @SerializedName("BuildingName")
    public String buildname;
    @SerializedName("Mac")
    public String deviceMac;
    @SerializedName("VillageName")
    public String villageName;
    @SerializedName("LockName")
    public String lockName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int goes first, followed by four strings, and the Parcel constructor must read them
        // back in the same sequence.
        dest.writeInt(this.noDisturb);
        dest.writeString(this.buildname);
        dest.writeString(this.deviceMac);
        dest.writeString(this.villageName);
        dest.writeString(this.lockName);
    }

    /**
     * Mirrors writeToParcel field by field; inserting a field means adding it at the same position
     * in both methods, or later strings shift onto the wrong fields.
     */
    protected SettingDeviceBean(Parcel in) {
        this.noDisturb = in.readInt();
        this.buildname = in.readString();
        this.deviceMac = in.readString();
        this.villageName = in.readString();
        this.lockName = in.readString();
    }

    public static final Parcelable.Creator<SettingDeviceBean> CREATOR = new SettingDeviceBeanCreator();
}
