/*
 * Holds the bind-check reply, whose single registered string Gson fills from the "Registered" key,
 * and carries it between components through a Parcel using IsBindCreator.
 */
package com.dorsario.lock.login.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 判断是否绑定回收bean
 */

public class IsBind implements Parcelable {

    @SerializedName("Registered")
    public String registered;//是否已绑定

    /**
     * Reads back the one string writeToParcel wrote, so both sides must change together.
     */
    protected IsBind(Parcel in) {
        registered = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(registered);
    }

    public static final Creator<IsBind> CREATOR = new IsBindCreator();

}
