/*
 * Holds the id, nickname and photo URL of one user in a topic's user list. Gson fills it from the
 * annotated keys, and it can be written to and read from a Parcel. The two directions move the
 * three strings in the same order.
 */
package com.dorsario.lock.sesame.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TopicPeopleListBean implements Parcelable {

    @SerializedName("UserId")
    public String userid;
    @SerializedName("NickName")
    public String nickName;
    @SerializedName("PhotoUrl")
    public String photourl;


    /**
     * TopicFootprintBean uses this CREATOR to rebuild each element of its typed user list.
     */
    public static final Creator<TopicPeopleListBean> CREATOR = new TopicPeopleListBeanCreator();

    /**
     * The read order must match writeToParcel: id, nickname, then photo URL.
     */
    protected TopicPeopleListBean(Parcel in) {
        userid = in.readString();
        nickName = in.readString();
        photourl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userid);
        dest.writeString(nickName);
        dest.writeString(photourl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
