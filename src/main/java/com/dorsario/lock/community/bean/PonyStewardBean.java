/*
 * Carries an id, phone number and access token from JSON and passes them between components
 * through a Parcel as three strings in a fixed order.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PonyStewardBean  implements Parcelable{
    @SerializedName("Id")
    public String id;
    @SerializedName("Phone")
    public String phone;
    @SerializedName("AccessToken")
    public String accessToken;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.phone);
        dest.writeString(this.accessToken);
    }

    /**
     * Reads id, phone and accessToken in the order writeToParcel wrote them. A null string comes
     * back as null.
     */
    protected PonyStewardBean(Parcel in) {
        this.id = in.readString();
        this.phone = in.readString();
        this.accessToken = in.readString();
    }

    public static final Creator<PonyStewardBean> CREATOR = new PonyStewardBeanCreator();
}
