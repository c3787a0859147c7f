/*
 * Holds one call record as a Parcelable bean: the call time, the village, building and key names,
 * and a status code. The fields are public and also have getters and setters. writeToParcel and
 * the Parcel constructor use the same positional order, and CREATOR, a DBCallMessageCreator,
 * rebuilds instances from a parcel.
 */
package com.dorsario.lock.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DBCallMessage implements Parcelable {
    /**
     * DBCallMessageDao uses this value as the entity's key in both getKey and
     * updateKeyAfterInsert.
     */
    public long callTime;
    public String villageName;
    public String buildName;
    public String keyName;
    public int status;

    public DBCallMessage() {
    }

    /**
     * DBCallMessageDao.readEntity passes cursor columns 0 to 4 to these parameters in this order.
     */
    public DBCallMessage(long callTime, String villageName, String buildName, String keyName, int status) {
        this.callTime = callTime;
        this.villageName = villageName;
        this.buildName = buildName;
        this.keyName = keyName;
        this.status = status;
    }


    public String getBuildName() {
        return buildName;
    }

    public long getCallTime() {
        return callTime;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getStatus() {
        return status;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must stay in step with the Parcel constructor below: one long, three strings,
        // then one int.
        dest.writeLong(this.callTime);
        dest.writeString(this.villageName);
        dest.writeString(this.buildName);
        dest.writeString(this.keyName);
        dest.writeInt(this.status);
    }

    protected DBCallMessage(Parcel in) {
        // Reads the fields back exactly as writeToParcel wrote them; moving any line here would
        // misread the fields that follow.
        this.callTime = in.readLong();
        this.villageName = in.readString();
        this.buildName = in.readString();
        this.keyName = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<DBCallMessage> CREATOR = new DBCallMessageCreator();
}
