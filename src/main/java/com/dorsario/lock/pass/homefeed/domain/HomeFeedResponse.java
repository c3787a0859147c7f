/*
 * Wraps the list of home feed messages and the Zip string returned with them, filled by Gson and
 * parcelable. The list is written with writeTypedList and restored with createTypedArrayList using
 * HomeFeed.CREATOR, so each element goes through HomeFeed's own parcel order.
 */
package com.dorsario.lock.pass.homefeed.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 动态消息列表
 */
public class HomeFeedResponse implements Parcelable {

    @Expose
    @SerializedName("Message")
    public List<HomeFeed> Message;

    @Expose
    @SerializedName("Zip")
    public String Zip;

    @Override
    public String toString() {
        return "HomeFeedResponse{" +
                "Message=" + Message +
                ", Zip='" + Zip + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.Message);
        dest.writeString(this.Zip);
    }

    public HomeFeedResponse() {
    }

    /**
     * Reads in the same order as writeToParcel: the list first, then Zip.
     */
    protected HomeFeedResponse(Parcel in) {
        this.Message = in.createTypedArrayList(HomeFeed.CREATOR);
        this.Zip = in.readString();
    }

    public static final Parcelable.Creator<HomeFeedResponse> CREATOR = new HomeFeedResponseCreator();
}
