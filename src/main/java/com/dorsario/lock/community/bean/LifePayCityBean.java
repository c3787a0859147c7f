/*
 * Groups the full list of PayProjectsBean entries with a list of hot cities, both from JSON. They
 * are parcelled as a typed list followed by a generic list.
 */
package com.dorsario.lock.community.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LifePayCityBean implements Parcelable {

    @SerializedName("AllCityies")
    public List<PayProjectsBean> allCityies;
    @SerializedName("HotCities")
    public List<HotCitiesBean> HotCities;

    protected LifePayCityBean(Parcel in) {
        allCityies = in.createTypedArrayList(PayProjectsBean.CREATOR);
        // readList fills an existing list, so a new one is created first. A null HotCities is
        // written as -1 and comes back as an empty list, not null.
        HotCities = new ArrayList<HotCitiesBean>();
        in.readList(HotCities, HotCitiesBean.class.getClassLoader());
    }

    public LifePayCityBean() {
    }

    public static final Creator<LifePayCityBean> CREATOR = new LifePayCityBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(allCityies);
        dest.writeList(HotCities);
    }
}
