/*
 * Wraps a single int that Gson reads from the NoDisturb JSON key into the field status, passed on
 * as a Parcelable.
 */
package com.dorsario.lock.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatusBean implements Parcelable {

    @SerializedName("NoDisturb")
    public int status;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.status);
    }

    protected StatusBean(Parcel in) {
        this.status = in.readInt();
    }

    public static final Parcelable.Creator<StatusBean> CREATOR = new StatusBeanCreator();
}
