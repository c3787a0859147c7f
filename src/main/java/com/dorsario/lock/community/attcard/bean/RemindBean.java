/*
 * Holds reminder settings: regular schedules as UsualBean items under "schedule" and a list of
 * Long values under "exschedule". Both lists pass through a Parcel.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RemindBean implements Parcelable {
    @SerializedName("exschedule")
    public List<Long> exscheduleList;

    @SerializedName("schedule")
    public List<UsualBean> usualList;

    /**
     * usualList and exscheduleList are read in the same order that writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    protected RemindBean(Parcel in) {
        usualList = in.createTypedArrayList(UsualBean.CREATOR);
        // readArrayList returns a raw ArrayList, and its entries are rebuilt using the given class
        // loader. Assigning that list to List<Long> is why the unchecked warning is suppressed.
        exscheduleList = in.readArrayList(Long.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(usualList);
        // writeList tags each element with its type, and readArrayList uses that tag to rebuild
        // the Long values.
        dest.writeList(exscheduleList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindBean> CREATOR = new RemindBeanCreator();
}
