/*
 * Holds a room's id, name, type and people count, plus a check flag. The four data fields go
 * through a Parcel in the order id, name, type, peopleCount.
 */
package com.dorsario.lock.service.been;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomBean implements Parcelable {
    private int id;
    private String name;
    private String type;
    private int peopleCount;

    /**
     * Neither written to nor read from the parcel, so a RoomBean rebuilt from a Parcel always
     * starts with false.
     */
    private boolean isCheched;

    /**
     * Reads in the same order writeToParcel writes. Changing one side without the other shifts
     * every later value.
     */
    protected RoomBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
        peopleCount = in.readInt();
    }

    public String getName() {
        return name;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    public String getType() {
        return type;
    }

    public boolean isCheched() {
        return isCheched;
    }

    public void setCheched(boolean cheched) {
        isCheched = cheched;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.peopleCount);
    }

    /**
     * Sets only the count: id stays 0, name and type stay null, and the flag stays false.
     */
    public RoomBean(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public static final Parcelable.Creator<RoomBean> CREATOR = new RoomBeanCreator();
}
