/*
 * Parcelable record of a stored log entry: a record id, a creation time, a result code and a data
 * string.
 */
package com.dorsario.lock.library.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class DBKeyLogBean implements Parcelable {
    public int recordId;
    public long createTime;
    public int result;
    public String data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.recordId);
        dest.writeLong(this.createTime);
        dest.writeInt(this.result);
        dest.writeString(this.data);
    }

    public DBKeyLogBean() {
    }

    /**
     * recordId is left at 0 here.
     */
    public DBKeyLogBean(long createTime, int result, String data) {
        this.createTime = createTime;
        this.result = result;
        this.data = data;
    }

    /**
     * Fields are read in the same order writeToParcel writes them: int, long, int, String. Any
     * change must be made in both places.
     */
    protected DBKeyLogBean(Parcel in) {
        this.recordId = in.readInt();
        this.createTime = in.readLong();
        this.result = in.readInt();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<DBKeyLogBean> CREATOR = new DBKeyLogBeanCreator();
}
