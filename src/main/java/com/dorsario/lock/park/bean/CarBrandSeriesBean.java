/*
 * Car series entry that Gson parses and that can travel as a Parcelable; as a ContentView, it
 * offers its Name as the text to show. Its parcel form is int Id, Name, FirstLetter, int
 * CarBrandId, int CarBrandFactoryId and CarBrandFactoryName, written and read in this same order.
 */
package com.dorsario.lock.park.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.picker.content.ContentView;

public class CarBrandSeriesBean extends ContentView implements Parcelable {
    @SerializedName("Id")
    public int Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("FirstLetter")
    public String FirstLetter;
    @SerializedName("CarBrandId")
    public int CarBrandId;
    @SerializedName("CarBrandFactoryId")
    public int CarBrandFactoryId;
    @SerializedName("CarBrandFactoryName")
    public String CarBrandFactoryName;

    public CarBrandSeriesBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns Name as is, so a series with no name yields null here.
     */
    @Override
    public String showContent() {
        return Name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.Id);
        dest.writeString(this.Name);
        dest.writeString(this.FirstLetter);
        dest.writeInt(this.CarBrandId);
        dest.writeInt(this.CarBrandFactoryId);
        dest.writeString(this.CarBrandFactoryName);
    }

    /**
     * Must mirror writeToParcel exactly; swapping an int slot with a string slot would misread
     * every value after it.
     */
    protected CarBrandSeriesBean(Parcel in) {
        this.Id = in.readInt();
        this.Name = in.readString();
        this.FirstLetter = in.readString();
        this.CarBrandId = in.readInt();
        this.CarBrandFactoryId = in.readInt();
        this.CarBrandFactoryName = in.readString();
    }

    public static final Creator<CarBrandSeriesBean> CREATOR = new CarBrandSeriesBeanCreator();
}
