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
     * Only usualList is read, which matches the single list that writeToParcel writes.
     */
    protected RemindBean(Parcel in) {
        usualList = in.createTypedArrayList(UsualBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(usualList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemindBean> CREATOR = new RemindBeanCreator();
}
