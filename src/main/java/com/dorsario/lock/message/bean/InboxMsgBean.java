/*
 * Extends the DBMessage record with a DBUser read from the "User" JSON key, and appends that user
 * after the superclass's parcel data.
 */
package com.dorsario.lock.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorsario.lock.db.dao.DBMessage;
import com.dorsario.lock.db.dao.DBUser;

public class InboxMsgBean extends DBMessage {

    @SerializedName("User")
    public DBUser user;

    public InboxMsgBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first and super(in) reads first, so the user is always last in the
        // parcel; reversing either side breaks the pairing.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.user, 0);
    }

    protected InboxMsgBean(Parcel in) {
        super(in);
        // DBUser's class loader is passed so readParcelable can find the right CREATOR.
        this.user = in.readParcelable(DBUser.class.getClassLoader());
    }

    public static final Parcelable.Creator<InboxMsgBean> CREATOR = new InboxMsgBeanCreator();
}
