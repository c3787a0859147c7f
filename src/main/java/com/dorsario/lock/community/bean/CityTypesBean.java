/*
 * Pairs a city id with a list of type strings from JSON, and moves both through a Parcel: the id
 * first, then the list.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityTypesBean implements Parcelable {

    @SerializedName("CityId")
    public String cityId;
    @SerializedName("Types")
    public List<String> types;

    public CityTypesBean() {
    }

    protected CityTypesBean(Parcel in) {
        cityId = in.readString();
        // A null list is written as length -1 and comes back as null, so callers must still handle
        // a missing list.
        types = in.createStringArrayList();
    }

    public static final Creator<CityTypesBean> CREATOR = new CityTypesBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeStringList(types);
    }
}
