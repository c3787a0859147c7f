/*
 * Describes one home-screen entry parsed by Gson: image and link strings, a name, a disabled text,
 * a login flag, and an optional nested Announcement and AdvertBean. getImageId turns a drawable
 * name into a resource id by looking it up in the app package, and getImageDrawable loads that
 * resource. Parcelling writes the strings first, then needLogin as one byte, then the two nested
 * objects as parcelables, then imageId and status. The Parcel constructor reads them back in that
 * same order.
 */
package com.dorsario.lock.community.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Assembly implements BeanMarker, Parcelable {
    /**
     * image link
     */
    @SerializedName("Image")
    public String image;

    /**
     * action link
     */
    @SerializedName("Link")
    public String link;

    /**
     * name of assembly
     */
    @SerializedName("Name")
    public String name;

    /**
     * disable text of this icon
     */
    @SerializedName("DisableText")
    public String disableText;

    /**
     * indicate whether this assembly need user to login
     */
    @SerializedName("NeedLogin")
    public boolean needLogin;

    @SerializedName("Announcement")
    public Announcement announcement;
    @SerializedName("ADInfo")
    public AdvertBean advertInfo;

    /**
     * resourse id of this image
     */
    public int imageId;

    /**
     * Has no SerializedName, but it is still carried in the parcel as one byte, like needLogin.
     */
    public boolean status;


    public Assembly() {
    }


    /***
     * get drawable specially used for assembly
     *
     * @param id       name of the drawable
     */
    public Drawable getImageDrawable(Context mContext, String id) {
        // An unknown name gives id 0, and getDrawable(0) then throws Resources.NotFoundException
        // instead of returning null.
        int ico = getImageId(mContext, id);
        return mContext.getResources().getDrawable(ico);
    }


    /***
     * get drawable resource id specially used for assembly
     *
     * @param id       name of the drawable
     */
    public int getImageId(Context mContext, String id) {
        // Looks up a resource of type drawable in this app's package. For example, the name
        // "ic_home" resolves only if a drawable of that name exists; otherwise the result is 0.
        return mContext.getResources().getIdentifier(id, "drawable", mContext.getPackageName());
    }


    @Override
    public String toString() {
        return "image = " + image + " link = " + link + " name = " + name;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeString(this.disableText);
        dest.writeByte(this.needLogin ? (byte) 1 : (byte) 0);
        // writeParcelable stores the class name before the data. A null announcement or advert is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.announcement, flags);
        dest.writeParcelable(this.advertInfo, flags);
        dest.writeInt(this.imageId);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }


    public Assembly(String image, String link, String name) {
        this.image = image;
        this.link = link;
        this.name = name;
    }


    protected Assembly(Parcel in) {
        this.image = in.readString();
        this.link = in.readString();
        this.name = in.readString();
        this.disableText = in.readString();
        this.needLogin = in.readByte() != 0;
        // The class loader is passed so the nested bean class can be found when the parcel is
        // read.
        this.announcement = in.readParcelable(Announcement.class.getClassLoader());
        this.advertInfo = in.readParcelable(AdvertBean.class.getClassLoader());
        this.imageId = in.readInt();
        this.status = in.readByte() != 0;
    }


    public static final Creator<Assembly> CREATOR = new AssemblyCreator();


    @Override
    public int describeContents() {
        return 0;
    }
}
