/*
 * Carries a shared personal key (alias, secret, lock type, user id, lock code and MAC) parsed by
 * Gson and passed between components as a Parcelable. The parcel order starts with lockType rather
 * than following field order. The parcel constructor must read in that same order, or fields will
 * be swapped.
 */
package com.dorsario.lock.key.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FFSharePersonalKeyBean implements Parcelable {

    @SerializedName(value = "Alias")
    public String alias;
    /**
     * The JSON key "keySecret" fills the field named cipher.
     */
    @SerializedName(value = "keySecret")
    public String cipher;
    @SerializedName(value = "LockType")
    public String lockType;
    @SerializedName(value = "UserId")
    public String userId;
    @SerializedName(value = "LockCode")
    public String lockCode;
    @SerializedName(value = "Mac")
    public String mac;


    public FFSharePersonalKeyBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lockType);
        dest.writeString(this.alias);
        dest.writeString(this.mac);
        dest.writeString(this.cipher);
        dest.writeString(this.lockCode);
        dest.writeString(this.userId);

    }

    protected FFSharePersonalKeyBean(Parcel in) {
        this.lockType = in.readString();
        this.alias = in.readString();
        this.mac = in.readString();
        this.cipher = in.readString();
        this.lockCode = in.readString();
        this.userId = in.readString();
    }

    public static final Creator<FFSharePersonalKeyBean> CREATOR = new FFSharePersonalKeyBeanCreator();
}
