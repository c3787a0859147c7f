/*
 * Holds attendance data that Gson parses from JSON: check-ins under "check_in" and schedule
 * entries under "scheduling". Both lists travel through an Android Parcel.
 */
package com.dorsario.lock.community.attcard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttendanceBean implements Parcelable {
    @SerializedName("check_in")
    public List<CheckInBean> CheckInBeanList;

    @SerializedName("scheduling")
    public List<SchedulingBean> SchedulingBeanList;

    /**
     * Reads the lists in the order writeToParcel writes them, check-ins first, so the two methods
     * must change together. A list written as null comes back as null.
     */
    protected AttendanceBean(Parcel in) {
        CheckInBeanList = in.createTypedArrayList(CheckInBean.CREATOR);
        SchedulingBeanList = in.createTypedArrayList(SchedulingBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(CheckInBeanList);
        dest.writeTypedList(SchedulingBeanList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to AttendanceBeanCreator, which calls the protected Parcel constructor.
     */
    public static final Creator<AttendanceBean> CREATOR = new AttendanceBeanCreator();
}
