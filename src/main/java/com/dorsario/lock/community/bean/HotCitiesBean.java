/*
 * Holds one hot city from JSON: its name, id and life code. The three strings travel through a
 * Parcel in the order name, id, code.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HotCitiesBean implements Parcelable {

    @SerializedName("Name")
    public String cityName;
    @SerializedName("CityId")
    public String cityId;//就是城市的编号
    @SerializedName("LifeCode")
    public String lifeCode;

    public HotCitiesBean(){}

    /**
     * Must read in the order writeToParcel writes. Swapping two lines here would silently swap the
     * city name and id.
     */
    protected HotCitiesBean(Parcel in) {
        cityName = in.readString();
        cityId = in.readString();
        lifeCode = in.readString();
    }

    public static final Creator<HotCitiesBean> CREATOR = new HotCitiesBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityName);
        dest.writeString(cityId);
        dest.writeString(lifeCode);
    }
}
