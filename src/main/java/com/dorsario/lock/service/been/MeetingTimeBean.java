/*
 * Wraps the list of time spans read from the JSON key MeetingTimeList and parcels it as a single
 * typed list, reusing MeetingRoomBean.MeetingTimeListBean for the entries.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MeetingTimeBean implements Parcelable {
    @SerializedName("MeetingTimeList")
    List<MeetingRoomBean.MeetingTimeListBean> meetingTimeListBeanList=new ArrayList<>();

    /**
     * The list read here replaces the empty initial list; if a null list was written, it comes
     * back null.
     */
    protected MeetingTimeBean(Parcel in) {
        meetingTimeListBeanList = in.createTypedArrayList(MeetingRoomBean.MeetingTimeListBean.CREATOR);
    }

    public static final Creator<MeetingTimeBean> CREATOR = new MeetingTimeBeanCreator();

    public List<MeetingRoomBean.MeetingTimeListBean> getMeetingTimeListBeanList() {
        return meetingTimeListBeanList;
    }

    public void setMeetingTimeListBeanList(List<MeetingRoomBean.MeetingTimeListBean> meetingTimeListBeanList) {
        this.meetingTimeListBeanList = meetingTimeListBeanList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list size and then each span, or -1 for a null list.
        dest.writeTypedList(meetingTimeListBeanList);
    }
}
