/*
 * Car record that Gson fills from JSON by the exact capitalised keys in its annotations, and that
 * passes between Android components as a Parcelable. The parcel form is a flat run of 14 values,
 * 10 strings and 4 ints. writeToParcel writes them, and the protected constructor reads them back
 * in the same order; CarBeanCreator calls that constructor through CREATOR.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarBean implements Parcelable {
    @SerializedName("Id")
    public String Id;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("UserId")
    public String UserId;
    @SerializedName("EngineNumber")
    public String EngineNumber;
    @SerializedName("VIN")
    public String VIN;
    /**
     * Colour is an int, not a string, so it is written and read with writeInt/readInt at this
     * position.
     */
    @SerializedName("Color")
    public int Color;
    @SerializedName("Status")
    public String Status;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("CarBrandId")
    public int CarBrandId;
    @SerializedName("CarBrandName")
    public String CarBrandName;
    @SerializedName("CarBrandFactoryId")
    public int CarBrandFactoryId;
    @SerializedName("CarBrandFactoryName")
    public String CarBrandFactoryName;
    @SerializedName("CarBrandFactorySeriesId")
    public int CarBrandFactorySeriesId;
    @SerializedName("CarBrandFactorySeriesName")
    public String CarBrandFactorySeriesName;

    /**
     * No-argument constructor for building an instance field by field, as Gson does; every field
     * starts null or 0.
     */
    public CarBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added, removed or moved here must change the constructor below the same way,
     * because Parcel values carry no names and are read purely by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Id);
        dest.writeString(this.PlateNumber);
        dest.writeString(this.UserId);
        dest.writeString(this.EngineNumber);
        dest.writeString(this.VIN);
        dest.writeInt(this.Color);
        dest.writeString(this.Status);
        dest.writeString(this.CreateTime);
        dest.writeInt(this.CarBrandId);
        dest.writeString(this.CarBrandName);
        dest.writeInt(this.CarBrandFactoryId);
        dest.writeString(this.CarBrandFactoryName);
        dest.writeInt(this.CarBrandFactorySeriesId);
        dest.writeString(this.CarBrandFactorySeriesName);
    }

    /**
     * Reads in write order; a mismatch shifts every later value, for example an int read where a
     * string was written.
     */
    protected CarBean(Parcel in) {
        this.Id = in.readString();
        this.PlateNumber = in.readString();
        this.UserId = in.readString();
        this.EngineNumber = in.readString();
        this.VIN = in.readString();
        this.Color = in.readInt();
        this.Status = in.readString();
        this.CreateTime = in.readString();
        this.CarBrandId = in.readInt();
        this.CarBrandName = in.readString();
        this.CarBrandFactoryId = in.readInt();
        this.CarBrandFactoryName = in.readString();
        this.CarBrandFactorySeriesId = in.readInt();
        this.CarBrandFactorySeriesName = in.readString();
    }

    public static final Creator<CarBean> CREATOR = new CarBeanCreator();
}
