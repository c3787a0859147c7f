/*
 * Holds a message sender's name, filled by Gson from the JSON field "Name", and writes it to and
 * reads it from a Parcel.
 */
package com.dorsario.lock.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The staff member who sent an office message ("Staff" of a Message).
 */
public class MessageStaff implements Parcelable {

    @SerializedName("Name")
    private String name;

    public MessageStaff() {
    }

    /**
     * Reads the one string in the same order writeToParcel writes it; any field added later must
     * be read and written in matching order.
     */
    MessageStaff(Parcel in) {
        this.name = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
    }

    public static final Creator<MessageStaff> CREATOR = new MessageStaffCreator();
}
