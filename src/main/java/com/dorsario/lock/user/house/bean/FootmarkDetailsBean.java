/*
 * Extends a footprint list entry with a follow flag and a list of viewing users. Each viewing user
 * is a nested Parcelable holding an id and a photo URL. The parent's fields go into the parcel
 * first, then the flag byte, then the list. This layout sits after FootprintListBean's, so any
 * change to the parent's parcel order shifts everything written here.
 */
package com.dorsario.lock.user.house.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FootmarkDetailsBean extends FootprintListBean {

    @SerializedName("Concern")
    public boolean concern;
    @SerializedName("ViewedUsers")
    public List<ViewedUsersBean> ViewedUsers;

    public static class ViewedUsersBean implements Parcelable {
        @SerializedName("UserId")
        public String userId;
        @SerializedName("PhotoUrl")
        public String PhotoUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userId);
            dest.writeString(this.PhotoUrl);
        }

        public ViewedUsersBean() {
        }

        /**
         * Reads the id and then the photo URL, matching the order in writeToParcel.
         */
        protected ViewedUsersBean(Parcel in) {
            this.userId = in.readString();
            this.PhotoUrl = in.readString();
        }

        /**
         * readList in the outer class resolves each element through the class loader of this type
         * and then uses this CREATOR.
         */
        public static final Parcelable.Creator<ViewedUsersBean> CREATOR = new ViewedUsersBeanCreator();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.concern ? (byte) 1 : (byte) 0);
        // writeList stores each element along with its type, which is why readList below needs a
        // class loader to rebuild the entries.
        dest.writeList(this.ViewedUsers);
    }

    public FootmarkDetailsBean() {
    }

    protected FootmarkDetailsBean(Parcel in) {
        super(in);
        this.concern = in.readByte() != 0;
        // A fresh list is created before readList fills it. A null list written with writeList is
        // stored as a count of -1 and comes back as this empty list, not null.
        this.ViewedUsers = new ArrayList<ViewedUsersBean>();
        in.readList(this.ViewedUsers, ViewedUsersBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<FootmarkDetailsBean> CREATOR = new FootmarkDetailsBeanCreator();
}
