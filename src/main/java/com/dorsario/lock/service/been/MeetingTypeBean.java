package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One meeting type offered when booking a room: its name in the picker and the type id sent with the booking.
 */
public class MeetingTypeBean implements Parcelable {
    @SerializedName("Name")
    private String name;
    @SerializedName("Type")
    private int type;

    public MeetingTypeBean() {
    }

    protected MeetingTypeBean(Parcel in) {
        name = in.readString();
        type = in.readInt();
    }

    public static final Creator<MeetingTypeBean> CREATOR = new MeetingTypeBeanCreator();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
    }
}
