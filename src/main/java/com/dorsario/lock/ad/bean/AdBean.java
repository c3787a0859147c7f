/*
 * Carries one ad's id, image URL, click URL and size. Gson fills these from the keys named in each
 * annotation, and the object travels between Android components as a Parcelable. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, because
 * RedPackageBean chains both methods.
 */
package com.dorsario.lock.ad.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class AdBean implements Parcelable {
    @com.google.gson.annotations.SerializedName("id")
    public String id;
    @com.google.gson.annotations.SerializedName("ImageURL")
    public String ImageURL;
    @com.google.gson.annotations.SerializedName("ADURL")
    public String ADURL;
    @com.google.gson.annotations.SerializedName("Width")
    public int Width;
    @com.google.gson.annotations.SerializedName("Height")
    public int Height;

    //装载图片 (loaded at run time, never part of the JSON)
    public transient Bitmap mBitmap;

    public AdBean() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.ImageURL);
        dest.writeString(this.ADURL);
        dest.writeInt(this.Width);
        dest.writeInt(this.Height);
        dest.writeParcelable(this.mBitmap, flags);
    }

    protected AdBean(Parcel in) {
        this.id = in.readString();
        this.ImageURL = in.readString();
        this.ADURL = in.readString();
        this.Width = in.readInt();
        this.Height = in.readInt();
        this.mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<AdBean> CREATOR = new AdBeanCreator();
}
