/*
 * DBUser extended with a lastTime long from the "LastTime" JSON key. lastTime is appended after
 * the superclass's parcel data.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBUser;

public class RecentUserBean extends DBUser {

    @SerializedName("LastTime")
    public long lastTime;

    public RecentUserBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Superclass data goes first and then lastTime; the Parcel constructor calls super(in) before
     * readLong to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.lastTime);
    }

    /**
     * A missing JSON key or a default-constructed bean has lastTime 0.
     */
    protected RecentUserBean(Parcel in) {
        super(in);
        this.lastTime = in.readLong();
    }

    public static final Parcelable.Creator<RecentUserBean> CREATOR = new RecentUserBeanCreator();
}
