/*
 * Carries a device id and a shake sensitivity as strings. Gson maps them to the MobileId and
 * ShakeSensitivity JSON keys, and the bean can pass between components as a Parcelable.
 */
package com.dorsario.lock.shake;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ShakeConfigBean implements Parcelable {

    @SerializedName("MobileId")
    public String mobileId;

    @SerializedName("ShakeSensitivity")
    public String shakeSensitivity;

    /**
     * Delegates unparcelling to ShakeConfigBeanCreator.
     */
    public static Creator<ShakeConfigBean> CREATOR = new ShakeConfigBeanCreator();

    public ShakeConfigBean(String mobileId, String shakeSensitivity) {
        this.mobileId = mobileId;
        this.shakeSensitivity = shakeSensitivity;
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Changing one order without the
     * other swaps the two values.
     */
    ShakeConfigBean(Parcel parcel) {
        mobileId = parcel.readString();
        shakeSensitivity = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobileId);
        dest.writeString(shakeSensitivity);
    }

    @Override
    public String toString() {
        return "mobileId = " + mobileId + " shakeSensitivity = " + shakeSensitivity;
    }
}
